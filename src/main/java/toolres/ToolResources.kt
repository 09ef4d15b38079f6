/*
 * Names the library's drawable, string and layout ids for the tool options as JvmField constants.
 * Several names share one resource: icon_option_14 and icon_option_16 are the same icon, the three
 * back fields all point at the colour fill base, and the three front fields all point at its
 * overlay.
 */
package toolres

import ly.img.android.R

/**
 * Icons of the tools' options and colour values.
 */
object ToolDrawables {
  @JvmField val icon_option_1_2 = R.drawable.imgly_icon_option_font
  @JvmField val icon_option_3 = R.drawable.imgly_icon_option_color
  @JvmField val icon_option_4 = R.drawable.imgly_icon_option_background
  @JvmField val icon_option_5 = R.drawable.imgly_icon_option_alignment
  @JvmField val icon_option_6 = R.drawable.imgly_icon_option_flip_horizontal
  @JvmField val icon_option_7 = R.drawable.imgly_icon_option_flip_vertical
  @JvmField val icon_option_13 = R.drawable.imgly_icon_option_duration
  @JvmField val icon_option_14 = R.drawable.imgly_icon_option_more
  /**
   * This is the same drawable as icon_option_14, but it is a separate field, so either one can be
   * pointed elsewhere without changing the other.
   */
  @JvmField val icon_option_16 = R.drawable.imgly_icon_option_more
  @JvmField val value_thumb_3_back = R.drawable.imgly_color_fill_base
  @JvmField val value_thumb_3_front = R.drawable.imgly_color_fill_overlay
  @JvmField val value_thumb_4_back = R.drawable.imgly_color_fill_base
  @JvmField val value_thumb_4_front = R.drawable.imgly_color_fill_overlay
  /**
   * This pair matches value_thumb_3 and value_thumb_4, so all three thumbnails draw alike.
   */
  @JvmField val indexed_thumb_back = R.drawable.imgly_color_fill_base
  @JvmField val indexed_thumb_front = R.drawable.imgly_color_fill_overlay
}

/**
 * Names of the tools' options.
 */
object ToolStrings {
  @JvmField val title_option_8 = R.string.imgly_option_duplicate
  @JvmField val title_option_9 = R.string.imgly_option_delete
}

/**
 * Layout of an option with an icon and a name.
 */
object ToolLayouts {
  @JvmField val option_item = R.layout.imgly_list_item_tool
}
