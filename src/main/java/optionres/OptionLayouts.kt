package optionres

import ly.img.android.R

/**
 * Layouts of the option lists.
 */
object OptionLayouts {
  @JvmField val list_option_item = R.layout.imgly_list_item_tool
}
