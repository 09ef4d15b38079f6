/*
 * Exposes the string ids for the option name and the colour labels as JvmField constants, which
 * Java callers read as static fields.
 */
package uiresources

import ly.img.android.R

object StringIds {
  @JvmField val optionLabel = R.string.imgly_video_option_name
  @JvmField val noColorLabel = R.string.imgly_no_color_label
  @JvmField val whiteLabel = R.string.imgly_white_label
  /**
   * Fourteen numbered colour labels follow the no-colour and white labels. Each field maps one to
   * one to the library string with the same number, from 1 to 14.
   */
  @JvmField val colorLabel1 = R.string.imgly_color_label_1
  @JvmField val colorLabel2 = R.string.imgly_color_label_2
  @JvmField val colorLabel3 = R.string.imgly_color_label_3
  @JvmField val colorLabel4 = R.string.imgly_color_label_4
  @JvmField val colorLabel5 = R.string.imgly_color_label_5
  @JvmField val colorLabel6 = R.string.imgly_color_label_6
  @JvmField val colorLabel7 = R.string.imgly_color_label_7
  @JvmField val colorLabel8 = R.string.imgly_color_label_8
  @JvmField val colorLabel9 = R.string.imgly_color_label_9
  @JvmField val colorLabel10 = R.string.imgly_color_label_10
  @JvmField val colorLabel11 = R.string.imgly_color_label_11
  @JvmField val colorLabel12 = R.string.imgly_color_label_12
  @JvmField val colorLabel13 = R.string.imgly_color_label_13
  @JvmField val colorLabel14 = R.string.imgly_color_label_14
}
