/*
 * Base for color panels that act on the selected text layer. It exposes the text UI config and
 * text UI state to subclasses, and its undo history is recorded on the layer list settings. It
 * holds the selected text layer only between preAttach and onDetached.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateText

abstract class TextColorOptionToolPanel(stateHandler: StateHandler) : ColorOptionToolPanel(stateHandler) {
  protected val textConfig = stateHandler[UiConfigText::class]
  protected val uiStateText = stateHandler[UiStateText::class]
  override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)
  override fun getHistoryLevel() = -2
  private val layerListSettings = stateHandler[LayerListSettings::class]

  /**
   * Null if the selected layer is not a text layer, or before preAttach and after onDetached.
   */
  protected var currentTextLayerSettings: TextLayerSettings? = null
    private set

  override fun onDetached() {
    super.onDetached()
    currentTextLayerSettings = null
  }

  override fun preAttach(context: Context?, view: View) {
    super.preAttach(context, view)
    // The as? cast gives null instead of throwing for any other layer type.
    currentTextLayerSettings = layerListSettings.getSelectedLayer() as? TextLayerSettings
  }
}
