package commonui

import ly.img.android.R

/**
 * Ids of the views the panels share: the option list of a panel, and the editor's content that
 * moves up above the keyboard.
 */
object ControlIds {
  @JvmField val optionList = R.id.imgly_option_list
  @JvmField val keyboardShiftView = R.id.imgly_keyboard_shift
}
