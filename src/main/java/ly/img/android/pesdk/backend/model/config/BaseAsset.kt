/*
 * Base for parcelable assets identified by a string id, with an optional parent id, an optional
 * legacy version suffix and a temporary flag with a resolver. Equality and hash use only the
 * unversioned id and the exact runtime class. Subclasses write their own fields after calling
 * super.writeToParcel and read them after this class's protected Parcel constructor, because the
 * base fields come first in a fixed order.
 */
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable
import assets.AssetSource

/**
 * This is the base class for identifying assets and configuring them.
 */
abstract class BaseAsset : Parcelable {

    var parentId: String? = null

    /**
     * Null by default. A subclass returning a version makes id append it: "abc" with version 1.2.3
     * becomes "abc-v1_2_3". equals and hashCode ignore the version.
     */
    open val legacyVersion: LegacyVersion?
        get() = null

    val idWithoutVersion: String
    var isTemporary: Boolean = false
        private set

    var resolver: AssetSource<*>? = null
        private set(value) {
            field = value
        }

    abstract val configType: Class<out BaseAsset>

    /**
     * The id, with the legacy version appended if there is one.
     */
    val id: String
        get() = legacyVersion?.let {
            "$idWithoutVersion-v${it.major}_${it.minor}_${it.patch}"
        } ?: idWithoutVersion

    constructor(id: String) {
        this.idWithoutVersion = id
    }

    interface AssetFactory {

        fun getCount(): Int
        fun create(index: Int): BaseAsset

    }

    /**
     * Marks the asset as temporary without a resolver.
     */
    protected fun flagAsTemporary() {
        flagAsTemporary(null)
    }

    protected fun flagAsTemporary(resolver: AssetSource<*>?) {
        this.resolver = resolver
        isTemporary = true
    }


    /**
     * Hashes only idWithoutVersion, which matches equals.
     */
    override fun hashCode(): Int {
        return idWithoutVersion.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseAsset) return false
        // Requires the same runtime class, so instances of different subclasses with the same id
        // are never equal.
        if (javaClass != other.javaClass) return false
        return idWithoutVersion == other.idWithoutVersion
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(parentId)
        dest.writeString(idWithoutVersion)
        // The boolean is stored as byte 1 or 0, and the Parcel constructor decodes it by comparing
        // with 1.
        dest.writeByte((if (isTemporary) 1 else 0).toByte())
        dest.writeParcelable(resolver, flags)
    }

    /**
     * Mirrors writeToParcel: parentId, idWithoutVersion, the temporary byte, then the resolver.
     */
    protected constructor(parcel: Parcel) {
        parentId = parcel.readString()
        idWithoutVersion = parcel.readString()!!
        isTemporary = parcel.readByte().toInt() == 1
        resolver = parcel.readParcelable(AssetSource::class.java.classLoader!!)
    }
}
