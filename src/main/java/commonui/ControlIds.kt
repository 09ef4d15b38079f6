package commonui

import ly.img.android.R

/**
 * Ids of the views the panels share: the option list of a panel, the editor's title bar, below
 * which the text input takes the rest of the visible frame, and the popups with their buttons and texts.
 */
object ControlIds {
  @JvmField val optionList = R.id.imgly_option_list
  @JvmField val keyboardShiftView = R.id.imgly_keyboard_shift
  @JvmField val confirmButton = R.id.imgly_accept_button
  @JvmField val cancelButton = R.id.imgly_cancel_button
  @JvmField val closeButton = R.id.imgly_close_button
  @JvmField val title = R.id.imgly_title
  @JvmField val message = R.id.imgly_message
  @JvmField val confirmPopup = R.id.imgly_confirm_popup
  @JvmField val infoPopup = R.id.imgly_info_popup
}
