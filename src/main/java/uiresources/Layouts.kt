package uiresources

import ly.img.android.R

/**
 * Layouts of the list items and of the popups.
 */
object Layouts {
  @JvmField val imageItem = R.layout.imgly_list_item_tool
  @JvmField val toggleItem = R.layout.imgly_list_item_option
  @JvmField val spaceItem = R.layout.imgly_list_item_space
  @JvmField val pageTitleItem = R.layout.imgly_list_item_page_title
  @JvmField val confirmPopup = R.layout.imgly_popup_confirm
  @JvmField val infoPopup = R.layout.imgly_popup_info
}
