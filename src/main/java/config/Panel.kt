package config

import ly.img.android.pesdk.backend.model.config.BaseAsset
import ly.img.android.pesdk.ui.panels.AbstractToolPanel

/**
 * The tool panel that opens for a tool id.
 */
class Panel(id: String, val panelClass: Class<out AbstractToolPanel>) : BaseAsset(id) {
  override val configType: Class<out BaseAsset>
    get() = Panel::class.java
}
