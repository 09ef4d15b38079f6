package commonui

import ly.img.android.R

/**
 * Views the tool panels share: the option list, and the title bar, which stays in view above the keyboard.
 */
object ControlIds {
  @JvmField val optionList = R.id.imgly_option_list
  @JvmField val keyboardShiftView = R.id.imgly_title_bar
}
