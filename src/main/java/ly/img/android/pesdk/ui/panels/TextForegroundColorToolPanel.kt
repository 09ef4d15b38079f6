package ly.img.android.pesdk.ui.panels

import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.item.ColorOptionItem

/**
 * The colour of the selected text, and of the texts added after it.
 */
class TextForegroundColorToolPanel @Keep constructor(stateHandler: StateHandler) : TextColorOptionToolPanel(stateHandler) {
  override fun getColorList(): ArrayList<ColorOptionItem> = textConfig.textColorList

  override fun onColorChanged(color: Int) {
    uiStateText.textColor = color
    currentTextLayerSettings?.apply {
      stickerConfig.foregroundColor = color
      notifyConfigChanged()
    }
  }
}
