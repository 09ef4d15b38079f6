package uiresources

import ly.img.android.R

/**
 * Layouts of the list items.
 */
object Layouts {
  @JvmField val imageItem = R.layout.imgly_list_item_tool
  @JvmField val toggleItem = R.layout.imgly_list_item_option
  @JvmField val spaceItem = R.layout.imgly_list_item_space
}
