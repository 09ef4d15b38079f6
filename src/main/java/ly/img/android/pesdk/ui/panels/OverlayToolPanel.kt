/*
 * Lists the overlays of the overlay asset registry, a row of blend modes and an intensity slider,
 * and writes the choices into OverlaySettings. Attaching adds the overlay settings to the layer
 * list. Both lists report to one onItemClick, which tells overlay items and blend mode items apart
 * by type. After an overlay is chosen, showBlendMode moves the blend mode selection to the mode
 * now stored, and the slider writes only user moves back.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.R
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.item.BlendModeItem
import ly.img.android.pesdk.ui.panels.item.OverlayItem
import ly.img.android.pesdk.ui.widgets.AdjustSlider
import ly.img.android.pesdk.ui.widgets.HorizontalListView

/**
 * The overlays of the asset config, the blend mode the chosen one is laid on with, and its
 * intensity. Choosing an overlay takes its own blend mode first.
 */
class OverlayToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), ItemAdapter.OptionListener<AdapterItem>, AdjustSlider.ChangeListener {
  private val overlaySettings = stateHandler[OverlaySettings::class]
  private val overlays = stateHandler[AssetConfig::class].getAssetRegistry(OverlayAsset::class.java)
  /**
   * One item per BlendMode constant in ordinal order, so an ordinal indexes both this list and
   * BLEND_MODE_NAMES; the name array needs an entry for every constant, or building the panel
   * throws ArrayIndexOutOfBoundsException.
   */
  private val blendModeItems = BlendMode.values().map { BlendModeItem(BLEND_MODE_NAMES[it.ordinal], it) }
  /**
   * Set in onAttached; calling showBlendMode before that throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var blendModeAdapter: ItemAdapter

  override fun getLayoutResource() = R.layout.imgly_panel_tool_slider_options

  override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(OverlaySettings::class.java)

  override fun onAttached(context: Context, panelView: View) {
    stateHandler[LayerListSettings::class].addLayer(overlaySettings)
    val items = overlays.map { OverlayItem(it.id, it.overlaySource) }
    panelView.findViewById<HorizontalListView>(R.id.imgly_option_list).adapter = ItemAdapter().also {
      it.setData(items)
      it.setOnItemClickListener(this)
      // Matches the stored overlay by asset id; when none matches, null is passed as the
      // selection.
      it.setSelection(items.find { item -> item.id == overlaySettings.overlayAsset.id })
    }
    blendModeAdapter = ItemAdapter().also {
      it.setData(blendModeItems)
      it.setOnItemClickListener(this)
      panelView.findViewById<HorizontalListView>(R.id.imgly_quick_option_list).adapter = it
    }
    showBlendMode()
    panelView.findViewById<AdjustSlider>(R.id.imgly_slider).also {
      it.setValue(overlaySettings.intensity)
      it.setChangeListener(this)
    }
  }

  private fun showBlendMode() {
    // Picks the item by the ordinal of the stored mode: a mode with ordinal 3 selects the fourth
    // item.
    blendModeAdapter.setSelection(blendModeItems[overlaySettings.blendMode.ordinal])
  }

  override fun onItemClick(item: AdapterItem) {
    if (item is OverlayItem) {
      // An item whose id has no asset in the registry is ignored, and the settings stay unchanged.
      val overlay = item.getConfig(overlays) ?: return
      overlaySettings.overlayAsset = overlay
      // Set after the asset, so any mode picked for the previous overlay is replaced; writing the
      // settings does not move the adapter's selection, which is why showBlendMode follows.
      overlaySettings.blendMode = overlay.defaultBlendMode
      showBlendMode()
    } else if (item is BlendModeItem) {
      // Only the blend mode changes; the overlay and its intensity stay as they are.
      overlaySettings.blendMode = item.blendMode
    }
  }

  override fun onValueChanged(slider: AdjustSlider, value: Float, fromUser: Boolean) {
    if (fromUser) overlaySettings.intensity = value
  }

  companion object {
    /** The names of the blend modes, in their order. */
    private val BLEND_MODE_NAMES = intArrayOf(
        R.string.imgly_blend_normal, R.string.imgly_blend_darken, R.string.imgly_blend_lighten,
        R.string.imgly_blend_multiply, R.string.imgly_blend_screen, R.string.imgly_blend_overlay,
        R.string.imgly_blend_color_burn, R.string.imgly_blend_soft_light, R.string.imgly_blend_hard_light
    )
  }
}
