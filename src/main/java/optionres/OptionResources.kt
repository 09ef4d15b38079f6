/*
 * Holds the string and drawable resource ids of the numbered options as @JvmField constants, so
 * Java reads them as plain static fields and no getter is generated.
 */
package optionres

import ly.img.android.R

/**
 * Names of the options.
 */
object OptionStrings {
  @JvmField val title_option_0 = R.string.imgly_option_new_text
  @JvmField val title_option_1_2 = R.string.imgly_option_font
  @JvmField val title_option_3 = R.string.imgly_option_color
  @JvmField val title_option_4 = R.string.imgly_option_background
  @JvmField val title_option_5 = R.string.imgly_option_alignment
  @JvmField val title_option_6 = R.string.imgly_option_flip_horizontal
  @JvmField val title_option_7 = R.string.imgly_option_flip_vertical
  @JvmField val title_option_10 = R.string.imgly_option_straighten
  @JvmField val title_option_11 = R.string.imgly_undo
  @JvmField val title_option_12 = R.string.imgly_redo
  @JvmField val title_option_13 = R.string.imgly_option_duration
  /**
   * title_option_14 and title_option_16 name the same string, so both options show the same label.
   */
  @JvmField val title_option_14 = R.string.imgly_option_more
  @JvmField val title_option_16 = R.string.imgly_option_more
}

/**
 * Icons of the options.
 */
object OptionDrawables {
  /**
   * Icons are given for options 10, 11 and 12 only; their numbers match the titles above, e.g.
   * title_option_11 and icon_option_11 both name undo.
   */
  @JvmField val icon_option_10 = R.drawable.imgly_icon_option_straighten
  @JvmField val icon_option_11 = R.drawable.imgly_icon_undo
  @JvmField val icon_option_12 = R.drawable.imgly_icon_redo
}
