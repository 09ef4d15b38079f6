/*
 * Lists the filters of the filter asset registry with a slider for their intensity, and writes
 * both into FilterSettings. On attach each asset becomes a FilterItem holding its id and LUT
 * source. A tap looks the item's config up in the registry again and stores that config's LUT
 * source as the filter, or null when the lookup finds nothing. The slider starts at the stored
 * intensity and reports back through onValueChanged.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.R
import ly.img.android.pesdk.backend.model.config.FilterAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.item.FilterItem
import ly.img.android.pesdk.ui.widgets.AdjustSlider
import ly.img.android.pesdk.ui.widgets.HorizontalListView

/**
 * The colour filters of the asset config and the chosen one's intensity.
 */
class FilterToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), ItemAdapter.OptionListener<FilterItem>, AdjustSlider.ChangeListener {
  private val filterSettings = stateHandler[FilterSettings::class]
  private val filters = stateHandler[AssetConfig::class].getAssetRegistry(FilterAsset::class.java)

  override fun getLayoutResource() = R.layout.imgly_panel_tool_slider_list

  override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(FilterSettings::class.java)

  override fun onAttached(context: Context, panelView: View) {
    val items = filters.map { FilterItem(it.id, it.lutSource) }
    panelView.findViewById<HorizontalListView>(R.id.imgly_option_list).adapter = ItemAdapter().also {
      it.setData(items)
      it.setOnItemClickListener(this)
      // Matching is by reference, so only the very object held in the settings marks an item; when
      // no item matches, find gives null and null is passed on.
      it.setSelection(items.find { item -> item.getConfig(filters)?.lutSource === filterSettings.filter })
    }
    panelView.findViewById<AdjustSlider>(R.id.imgly_slider).also {
      it.setValue(filterSettings.intensity)
      it.setChangeListener(this)
    }
  }

  override fun onItemClick(item: FilterItem) {
    filterSettings.filter = item.getConfig(filters)?.lutSource
  }

  override fun onValueChanged(slider: AdjustSlider, value: Float, fromUser: Boolean) {
    // Only moves made by the user are stored, so changes the slider reports from code do not reach
    // the settings.
    if (fromUser) filterSettings.intensity = value
  }
}
