/*
 * Applies a colour picked from the sticker colour list as the colorize tint of the selected image
 * sticker, and does nothing when there is none.
 */
package ly.img.android.pesdk.ui.panels

import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Tints the selected sticker with a colour.
 */
class StickerColorizeToolPanel @Keep constructor(stateHandler: StateHandler) : StickerColorOptionToolPanel(stateHandler) {
  override fun onColorChanged(color: Int) {
    stickerSettings?.setColorizeColor(color)
  }

  companion object {
    const val TOOL_ID = "imgly_tool_sticker_colorize"
  }
}
