/*
 * Holds the main menu's string ids as @JvmField constants, each field named like its R.string id,
 * so Java reads them as plain static fields.
 */
package resources

import ly.img.android.R

/**
 * Texts of the main menu: its tools and quick options.
 */
object Strings {
  @JvmField val imgly_bgremoval_name = R.string.imgly_bgremoval_name
  @JvmField val imgly_video_option_name = R.string.imgly_video_option_name
  @JvmField val imgly_play = R.string.imgly_play
  @JvmField val imgly_mute = R.string.imgly_mute
  /**
   * The undo and redo ids here are the same ones OptionStrings holds as title_option_11 and
   * title_option_12.
   */
  @JvmField val imgly_undo = R.string.imgly_undo
  @JvmField val imgly_redo = R.string.imgly_redo
  /**
   * Tool titles start here; their prefixes, vesdk and pesdk, are kept as the resources name them.
   */
  @JvmField val vesdk_composition_title_name = R.string.vesdk_composition_title_name
  @JvmField val pesdk_trim_title_name = R.string.pesdk_trim_title_name
  @JvmField val pesdk_transform_title_name = R.string.pesdk_transform_title_name
  @JvmField val pesdk_filter_title_name = R.string.pesdk_filter_title_name
  @JvmField val pesdk_adjustments_title_name = R.string.pesdk_adjustments_title_name
  @JvmField val pesdk_focus_title_name = R.string.pesdk_focus_title_name
  @JvmField val pesdk_editor_main_menu_element = R.string.pesdk_editor_main_menu_element
  @JvmField val pesdk_text_title_name = R.string.pesdk_text_title_name
  @JvmField val pesdk_overlay_title_name = R.string.pesdk_overlay_title_name
  @JvmField val pesdk_brush_title_name = R.string.pesdk_brush_title_name
}
