/*
 * Shows the focus modes from the focus UI config and a slider for blur intensity, and writes both
 * into FocusSettings. Attaching adds the focus settings to the layer list and selects them, so the
 * focus layer handles touches on the image while the panel is open. Option ids double as MODE
 * ordinals: an id picks the selected item on attach and indexes MODE.values() on a tap.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.R
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigFocus
import ly.img.android.pesdk.ui.panels.item.FocusOptionItem
import ly.img.android.pesdk.ui.widgets.AdjustSlider
import ly.img.android.pesdk.ui.widgets.HorizontalListView

/**
 * The focus modes and the blur's intensity; while the tool is open, the focus area is moved on the
 * image by the focus layer.
 */
class FocusToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), ItemAdapter.OptionListener<FocusOptionItem>, AdjustSlider.ChangeListener {
  private val focusSettings = stateHandler[FocusSettings::class]
  private val layerListSettings = stateHandler[LayerListSettings::class]

  override fun getLayoutResource() = R.layout.imgly_panel_tool_slider_list

  override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(FocusSettings::class.java)

  override fun onAttached(context: Context, panelView: View) {
    layerListSettings.addLayerAndSelect(focusSettings)
    val options = stateHandler[UiConfigFocus::class].optionList
    panelView.findViewById<HorizontalListView>(R.id.imgly_option_list).adapter = ItemAdapter().also {
      it.setData(options)
      it.setOnItemClickListener(this)
      it.setSelection(options.find { item -> item.id == focusSettings.focusMode.ordinal })
    }
    panelView.findViewById<AdjustSlider>(R.id.imgly_slider).also {
      it.setValue(focusSettings.intensity)
      it.setChangeListener(this)
    }
  }

  override fun onDetach() {
    // Clears the selection only while the focus layer still holds it, so a layer that another tool
    // selected in the meantime keeps its selection.
    if (layerListSettings.selected === focusSettings) layerListSettings.selected = null
  }

  override fun onItemClick(item: FocusOptionItem) {
    // An id of 2 picks the third MODE constant; an id below zero or not below the number of modes
    // throws ArrayIndexOutOfBoundsException.
    focusSettings.focusMode = FocusSettings.MODE.values()[item.id]
  }

  override fun onValueChanged(slider: AdjustSlider, value: Float, fromUser: Boolean) {
    // Only user moves are written, so values the slider reports from code leave the stored
    // intensity as it is.
    if (fromUser) focusSettings.intensity = value
  }
}
