package assetconfig

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.BaseAsset

/**
 * The assets of one config type by their id, in the order they were added.
 */
class ConfigAccessor<T : BaseAsset>(val configType: Class<T>) : Parcelable, Iterable<T> {

    private val assets = LinkedHashMap<String, T>()

    /**
     * Adds the asset. An asset with the same id is replaced.
     */
    fun add(asset: T): ConfigAccessor<T> {
        assets[asset.id] = asset
        return this
    }

    /**
     * Replaces the asset with the same id, or adds it if there is none.
     */
    fun update(asset: T) {
        add(asset)
    }

    fun findById(id: String?): T? = assets[id]

    override fun iterator(): Iterator<T> = assets.values.iterator()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(configType.name)
        dest.writeList(ArrayList(assets.values))
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ConfigAccessor<*>> {
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            override fun createFromParcel(parcel: Parcel): ConfigAccessor<*> {
                val accessor = ConfigAccessor(Class.forName(parcel.readString()!!) as Class<BaseAsset>)
                parcel.readArrayList(ConfigAccessor::class.java.classLoader)!!.forEach { accessor.add(it as BaseAsset) }
                return accessor
            }

            override fun newArray(size: Int) = arrayOfNulls<ConfigAccessor<*>>(size)
        }
    }
}
