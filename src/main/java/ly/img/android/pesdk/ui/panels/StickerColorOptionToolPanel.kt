/*
 * Base for color panels that act on the selected image sticker layer. Its color choices come from
 * the sticker UI config, and its undo history is recorded on the layer list settings. The selected
 * sticker layer is captured in preAttach and dropped in onDetached, so it is only available while
 * the panel is attached.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.panels.item.ColorOptionItem

abstract class StickerColorOptionToolPanel(stateHandler: StateHandler) : ColorOptionToolPanel(stateHandler) {
  private val layerListSettings = stateHandler[LayerListSettings::class]
  private val uiConfigSticker =
      stateHandler[UiConfigSticker::class]

  override fun getColorList(): ArrayList<ColorOptionItem> =
      uiConfigSticker.getStickerColorList()

  /**
   * Null when the selected layer is not an image sticker, or while the panel is detached;
   * subclasses must check it before use.
   */
  protected var stickerSettings: ImageStickerLayerSettings? = null
    private set

  override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)
  override fun getHistoryLevel() = -2

  override fun onDetached() {
    super.onDetached()
    stickerSettings = null
  }

  override fun preAttach(context: Context?, view: View) {
    super.preAttach(context, view)
    // The as? cast yields null rather than throwing when another layer type is selected.
    stickerSettings = layerListSettings.getSelectedLayer() as? ImageStickerLayerSettings
  }
}
