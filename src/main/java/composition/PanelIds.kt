package composition

import ly.img.android.R

/**
 * Views of the composition panels.
 */
object PanelIds {
  @JvmField val quickOptionList = R.id.imgly_quick_option_list
  @JvmField val trimSlider = R.id.imgly_trim_slider
}
