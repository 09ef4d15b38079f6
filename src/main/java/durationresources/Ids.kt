package durationresources

import ly.img.android.R

/**
 * Views of the sprite duration panel.
 */
object Ids {
  @JvmField val trimSlider = R.id.imgly_trim_slider
  @JvmField val quickOptionList = R.id.imgly_quick_option_list
}
