package config

import ly.img.android.pesdk.backend.model.config.BaseAsset

/**
 * The title the title bar shows while the tool of this id is open.
 */
class Title(id: String, val name: String?) : BaseAsset(id) {
  override val configType: Class<out BaseAsset>
    get() = Title::class.java
}
