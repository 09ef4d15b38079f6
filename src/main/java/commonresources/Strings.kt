package commonresources

import ly.img.android.R

/**
 * Texts the items share.
 */
object Strings {
  @JvmField val colorItemName = R.string.imgly_color_item_name
}
