package ly.img.android.pesdk.ui.panels

import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigBrush
import ly.img.android.pesdk.ui.panels.item.ColorOptionItem

/**
 * The brush's colours, opened from the brush tool; the pipette picks one from the image too.
 */
class BrushColorToolPanel(stateHandler: StateHandler) : ColorOptionToolPanel(stateHandler) {
  private val uiConfig = stateHandler[UiConfigBrush::class]
  private val brushSettings = stateHandler[BrushSettings::class]

  override fun getColorList(): ArrayList<ColorOptionItem> = uiConfig.getColorList()

  override fun onColorChanged(color: Int) = brushSettings.setBrushColor(color)

  // Its own level, so the brush tool's history below it stays.
  override fun getHistoryLevel() = -2
}
