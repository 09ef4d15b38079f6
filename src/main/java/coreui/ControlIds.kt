package coreui

import ly.img.android.R

/**
 * Views the tool panels share.
 */
object ControlIds {
  @JvmField val optionList = R.id.imgly_option_list
}
