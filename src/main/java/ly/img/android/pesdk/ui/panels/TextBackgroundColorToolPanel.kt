package ly.img.android.pesdk.ui.panels

import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.item.ColorOptionItem

/**
 * The background colour of the selected text, and of the texts added after it.
 */
class TextBackgroundColorToolPanel @Keep constructor(stateHandler: StateHandler) : TextColorOptionToolPanel(stateHandler) {
  override fun getColorList(): ArrayList<ColorOptionItem> = textConfig.textBackgroundColorList

  override fun onColorChanged(color: Int) {
    uiStateText.backgroundColor = color
    currentTextLayerSettings?.apply {
      stickerConfig.backgroundColor = color
      notifyConfigChanged()
    }
  }
}
