/*
 * Asset that pairs an id with a BlendMode and appends the mode's ordinal to the parcel after
 * BaseAsset's fields. Its equals and hashCode override the base ones and use only the mode, so two
 * ModeAssets with different ids but the same mode are equal.
 */
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.BlendMode

open class ModeAsset : BaseAsset {
    override val configType: Class<out BaseAsset> get() = ModeAsset::class.java

    val mode: BlendMode

    override fun hashCode(): Int {
        return mode.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other fails here, so the nullable cast and safe call below always see a
        // ModeAsset.
        if (javaClass != other?.javaClass) return false
        other as ModeAsset?
        if (mode != other?.mode) return false
        return true
    }

    constructor(id: String, mode: BlendMode) : super(id) {
        this.mode = mode
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // The mode is stored by ordinal. Reordering BlendMode would map parcelled values to
        // different modes.
        dest.writeInt(mode.ordinal)
    }

    /**
     * BaseAsset's fields are read first, then the ordinal that writeToParcel appended.
     */
    protected constructor(parcel: Parcel) : super(parcel) {
        val ordinal = parcel.readInt()
        // -1 maps to NORMAL. Any other ordinal outside BlendMode.values() throws.
        mode = if (ordinal == -1)
            BlendMode.NORMAL
        else BlendMode.values()[ordinal]
    }

    /**
     * Creator Android uses to rebuild ModeAsset from a Parcel through the protected constructor.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModeAsset> = object : Parcelable.Creator<ModeAsset> {
            override fun createFromParcel(source: Parcel) = ModeAsset(source)

            override fun newArray(size: Int) = arrayOfNulls<ModeAsset>(size)
        }
    }
}
