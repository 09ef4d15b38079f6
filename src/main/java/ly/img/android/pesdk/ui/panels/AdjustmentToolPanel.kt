/*
 * Shows one slider per colour adjustment and writes each user move straight into
 * ColorAdjustmentSettings. Every move becomes a step on the panel's history level. The reset
 * button jumps that level back to the state saved on attach. onStateReverted copies the current
 * values back into the sliders. onHistoryChanged enables reset only while the level has a step to
 * undo.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlin.reflect.KMutableProperty0
import ly.img.android.R
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.widgets.AdjustSlider

/**
 * The colour adjustments, a slider for each. Reset takes them back to where they were when the
 * tool opened.
 */
class AdjustmentToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), AdjustSlider.ChangeListener {
  /**
   * All twelve slider properties bind to this one settings object.
   */
  private val settings = stateHandler[ColorAdjustmentSettings::class]

  /**
   * Each value with its name and the lower end of its range, which reaches two above it.
   */
  private val values = listOf(
      Triple(R.string.imgly_adjust_brightness, settings::brightness, -1f),
      Triple(R.string.imgly_adjust_contrast, settings::contrast, -1f),
      Triple(R.string.imgly_adjust_saturation, settings::saturation, -1f),
      Triple(R.string.imgly_adjust_exposure, settings::exposure, -1f),
      Triple(R.string.imgly_adjust_gamma, settings::gamma, 0f),
      Triple(R.string.imgly_adjust_highlight, settings::highlight, -1f),
      Triple(R.string.imgly_adjust_shadow, settings::shadow, -1f),
      Triple(R.string.imgly_adjust_whites, settings::whites, -1f),
      Triple(R.string.imgly_adjust_blacks, settings::blacks, -1f),
      Triple(R.string.imgly_adjust_temperature, settings::temperature, -1f),
      Triple(R.string.imgly_adjust_clarity, settings::clarity, -1f),
      Triple(R.string.imgly_adjust_sharpness, settings::sharpness, -1f)
  )
  /**
   * Maps each slider to the property it edits. Insertion order follows values, so onStateReverted
   * refreshes the sliders in list order.
   */
  private val sliders = LinkedHashMap<AdjustSlider, KMutableProperty0<Float>>()
  private lateinit var resetButton: View

  override fun getLayoutResource() = R.layout.imgly_panel_tool_adjust

  /**
   * Naming ColorAdjustmentSettings here makes attach snapshot it as the revert point and lets
   * saveEndState store it.
   */
  override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(ColorAdjustmentSettings::class.java)

  override fun onAttached(context: Context, panelView: View) {
    val list = panelView.findViewById<ViewGroup>(R.id.imgly_adjust_sliders)
    // Inflates one row per entry in values, in list order.
    for ((name, value, min) in values) {
      val row = LayoutInflater.from(context).inflate(R.layout.imgly_list_item_adjust, list, false)
      row.findViewById<TextView>(R.id.imgly_item_label).setText(name)
      val slider = row.findViewById<AdjustSlider>(R.id.imgly_slider)
      slider.setMin(min)
      // Each range spans two units above its lower end. Gamma runs from 0 to 2, and every other
      // value runs from -1 to 1.
      slider.setMax(min + 2)
      // The slider starts at the setting's current value.
      slider.setValue(value.get())
      slider.setChangeListener(this)
      sliders[slider] = value
      list.addView(row)
    }
    resetButton = panelView.findViewById(R.id.imgly_reset_button)
    // Reset calls revertLocalState, which jumps the panel's level back to its start.
    resetButton.setOnClickListener { revertLocalState() }
  }

  override fun onValueChanged(slider: AdjustSlider, value: Float, fromUser: Boolean) {
    // Moves that did not come from the user are ignored. A slider set by code therefore neither
    // writes the setting nor adds a step.
    if (!fromUser) return
    sliders[slider]?.set(value)
    // Each user move adds a history step on the panel's level.
    saveLocalState()
  }

  /**
   * Shows the values a reset, undo or redo brought back.
   */
  fun onStateReverted() {
    // Reads every property anew, so the sliders match whatever step the history now holds.
    for ((slider, value) in sliders) slider.setValue(value.get())
  }

  /**
   * Reset is offered while the tool has changes.
   */
  fun onHistoryChanged(historyState: HistoryState) {
    // There is something to undo only once the level has a step beyond its entry state.
    resetButton.isEnabled = historyState.canUndo(historyLevel)
  }
}
