package assetconfig

import ly.img.android.pesdk.backend.model.config.BaseAsset

/**
 * The assets of one config type by their id, in the order they were added.
 */
class ConfigAccessor<T : BaseAsset>(val configType: Class<T>) {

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
}
