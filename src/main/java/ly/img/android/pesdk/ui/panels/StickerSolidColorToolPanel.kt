package ly.img.android.pesdk.ui.panels

import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Fills the selected sticker with a solid colour, keeping its shape.
 */
class StickerSolidColorToolPanel @Keep constructor(stateHandler: StateHandler) : StickerColorOptionToolPanel(stateHandler) {
  override fun onColorChanged(color: Int) {
    stickerSettings?.setSolidColor(color)
  }

  companion object {
    const val TOOL_ID = "imgly_tool_sticker_solid_color"
  }
}
