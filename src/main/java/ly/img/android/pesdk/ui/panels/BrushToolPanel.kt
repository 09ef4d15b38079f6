/*
 * Drives painting on the brush's own layer. On attach, the panel gives the brush a colour if it
 * has none, adds its layer to the layer list, and selects it. The option lists come from
 * UiConfigBrush. Items are dispatched by id in onItemClick. The one slider edits either size or
 * hardness, depending on sliderOption. Strokes, clears and undo or redo run through the panel's
 * history level. That level covers both BrushSettings and LayerListSettings. Event methods keep
 * the colour swatch, the undo and redo toggles, and the "to front" toggle in line with the state.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.R
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigBrush
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.ToggleOptionItem
import ly.img.android.pesdk.ui.widgets.AdjustSlider
import ly.img.android.pesdk.ui.widgets.HorizontalListView

/**
 * The brush: while it is open, strokes on the image paint with the brush's colour, size and
 * hardness. Each stroke is a step of the tool's own history, which its undo and redo go through.
 */
class BrushToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), ItemAdapter.OptionListener<OptionItem>, AdjustSlider.ChangeListener {
  /**
   * Holds the option lists, the default colour and the slider ranges.
   */
  private val uiConfig = stateHandler[UiConfigBrush::class]
  private val brushSettings = stateHandler[BrushSettings::class]
  private val layerListSettings = stateHandler[LayerListSettings::class]
  private lateinit var slider: AdjustSlider
  private lateinit var optionAdapter: ItemAdapter
  private lateinit var quickOptionAdapter: ItemAdapter
  /**
   * Decides whether slider moves write brushSize or brushHardness.
   */
  private var sliderOption = OPTION_SIZE

  override fun getLayoutResource() = R.layout.imgly_panel_tool_slider_options

  /**
   * The layer list too, so that a step brings back the brush's layer with its strokes.
   */
  override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(BrushSettings::class.java, LayerListSettings::class.java)

  override fun onAttached(context: Context, panelView: View) {
    // The configured colour applies only when the brush has none yet. A colour chosen earlier
    // survives reopening.
    if (!brushSettings.hasBrushColor()) brushSettings.setBrushColor(uiConfig.brushColor)
    // Puts the brush's layer in the list and selects it, so strokes land on it.
    layerListSettings.addLayerAndSelect(brushSettings)
    slider = panelView.findViewById(R.id.imgly_slider)
    slider.setChangeListener(this)
    optionAdapter = createAdapter(panelView, R.id.imgly_option_list, uiConfig.optionList)
    quickOptionAdapter = createAdapter(panelView, R.id.imgly_quick_option_list, uiConfig.quickOptionList)
    // Marks the size option as selected, matching the slider shown on the next line.
    optionAdapter.setSelection(uiConfig.optionList.find { it.id == OPTION_SIZE })
    showSlider(OPTION_SIZE)
    // These two calls set the colour swatch and the "to front" toggle from the current state,
    // before any event arrives.
    onBrushColorChanged()
    onLayerListChanged()
  }

  /**
   * Both option lists share this panel as their click listener.
   */
  private fun createAdapter(panelView: View, listId: Int, items: List<OptionItem>) = ItemAdapter().also {
    it.setData(items)
    it.setOnItemClickListener(this)
    panelView.findViewById<HorizontalListView>(listId).adapter = it
  }

  override fun onDetach() {
    // Clears the selection only if it is still the brush's layer. A selection changed elsewhere is
    // left alone.
    if (layerListSettings.selected === brushSettings) layerListSettings.selected = null
  }

  override fun onItemClick(item: OptionItem) {
    when (item.id) {
      OPTION_SIZE, OPTION_HARDNESS -> showSlider(item.id)
      // Opens the colour panel on top of this one. That panel works on its own history level, -2.
      OPTION_COLOR -> stateHandler[UiStateMenu::class].openMenu("imgly_tool_brush_color")
      OPTION_DELETE -> {
        brushSettings.painting.clear()
        // The clear is saved as a step, so undo brings the strokes back.
        saveLocalState()
      }
      OPTION_TO_FRONT -> layerListSettings.bringLayerToFront(brushSettings)
      OPTION_UNDO -> {
        // Undo can go back to the entry step, which may predate the brush's layer. The next line
        // re-adds and selects the layer.
        undoLocalState()
        // The step on entry may lie before the brush's layer came; the tool keeps drawing on it.
        layerListSettings.addLayerAndSelect(brushSettings)
      }
      OPTION_REDO -> redoLocalState()
    }
  }

  /**
   * Sets the slider's range and value for the chosen option. Any option other than size is treated
   * as hardness.
   */
  private fun showSlider(option: Int) {
    sliderOption = option
    if (option == OPTION_SIZE) {
      slider.setMin(uiConfig.minimumSize)
      slider.setMax(uiConfig.maximumSize)
      slider.setValue(brushSettings.brushSize)
    } else {
      slider.setMin(uiConfig.minimumHardness)
      slider.setMax(uiConfig.maximumHardness)
      slider.setValue(brushSettings.brushHardness)
    }
  }

  override fun onValueChanged(slider: AdjustSlider, value: Float, fromUser: Boolean) {
    if (!fromUser) return
    // Size and hardness changes add no history step. They are stored with the next saved step.
    if (sliderOption == OPTION_SIZE) brushSettings.brushSize = value else brushSettings.brushHardness = value
  }

  /**
   * A finished stroke becomes a step of the tool's history.
   */
  fun onLayerTouchEnd(menuState: UiStateMenu) {
    // Only saves while this panel is on top of the tool stack. While the colour panel is open,
    // strokes add no step here.
    if (menuState.activePanel === this) saveLocalState()
  }

  fun onBrushColorChanged() {
    // Does nothing unless the colour option exists as a ColorItem.
    val colorItem = uiConfig.optionList.find { it.id == OPTION_COLOR } as? ColorItem ?: return
    colorItem.setColor(brushSettings.getBrushColor())
    optionAdapter.invalidateItem(colorItem)
  }

  fun onHistoryChanged(historyState: HistoryState) {
    for (item in uiConfig.quickOptionList) {
      // Only toggle items can show a state, so every other item is skipped.
      if (item !is ToggleOptionItem) continue
      when (item.id) {
        // The checked state shows whether undo is possible on the panel's level. Redo works the
        // same way on the next line.
        OPTION_UNDO -> item.isChecked = historyState.canUndo(historyLevel)
        OPTION_REDO -> item.isChecked = historyState.canRedo(historyLevel)
        else -> continue
      }
      quickOptionAdapter.invalidateItem(item)
    }
  }

  /**
   * "To front" is offered while another layer lies over the brush's.
   */
  fun onLayerListChanged() {
    // Returns early when the config has no "to front" toggle.
    val toFront = uiConfig.quickOptionList.find { it.id == OPTION_TO_FRONT } as? ToggleOptionItem ?: return
    val layers = layerListSettings.layerSettingsList
    // The layer list's contents are read under its read lock.
    layerListSettings.acquireReadLock()
    try {
      // For layers [image, brush, text], the brush's index 1 lies in 0 until 2, so the toggle is
      // on. With the brush last, or absent (-1), it is off.
      toFront.isChecked = layers.indexOf(brushSettings) in 0 until layers.lastIndex()
    } finally {
      layerListSettings.releaseReadLock()
    }
    quickOptionAdapter.invalidateItem(toFront)
  }

  companion object {
    /**
     * These ids are matched against the ids of the items in uiConfig.optionList and
     * quickOptionList.
     */
    private const val OPTION_SIZE = 1
    private const val OPTION_REDO = 2
    private const val OPTION_UNDO = 3
    private const val OPTION_COLOR = 4
    private const val OPTION_HARDNESS = 5
    private const val OPTION_TO_FRONT = 6
    private const val OPTION_DELETE = 7
  }
}
