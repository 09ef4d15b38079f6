/*
 * Holds the main menu's drawable ids as @JvmField constants, each field named exactly like its
 * R.drawable id, so Java callers read Drawables.imgly_icon_undo the same way they would read
 * R.drawable.imgly_icon_undo.
 */
package resources

import ly.img.android.R

/**
 * Icons of the main menu: its tools and quick options.
 */
object Drawables {
  /**
   * Background removal icon, which the main menu shows next to imgly_bgremoval_name from Strings.
   */
  @JvmField val imgly_icon_bgremoval = R.drawable.imgly_icon_bgremoval
  @JvmField val imgly_icon_mute_unmute = R.drawable.imgly_icon_mute_unmute
  @JvmField val imgly_icon_play_pause_option = R.drawable.imgly_icon_play_pause_option
  /**
   * The undo and redo ids here are the same ones OptionDrawables holds as icon_option_11 and
   * icon_option_12.
   */
  @JvmField val imgly_icon_undo = R.drawable.imgly_icon_undo
  @JvmField val imgly_icon_redo = R.drawable.imgly_icon_redo
  /**
   * Tool icons start here; each one keeps the name of its drawable unchanged.
   */
  @JvmField val imgly_icon_tool_composition = R.drawable.imgly_icon_tool_composition
  @JvmField val imgly_icon_tool_trim = R.drawable.imgly_icon_tool_trim
  @JvmField val imgly_icon_tool_audio = R.drawable.imgly_icon_tool_audio
  @JvmField val imgly_icon_tool_transform = R.drawable.imgly_icon_tool_transform
  @JvmField val imgly_icon_tool_filters = R.drawable.imgly_icon_tool_filters
  @JvmField val imgly_icon_tool_adjust = R.drawable.imgly_icon_tool_adjust
  @JvmField val imgly_icon_tool_focus = R.drawable.imgly_icon_tool_focus
  @JvmField val imgly_icon_tool_sticker = R.drawable.imgly_icon_tool_sticker
  @JvmField val imgly_icon_tool_text = R.drawable.imgly_icon_tool_text
  @JvmField val imgly_icon_tool_text_design = R.drawable.imgly_icon_tool_text_design
  @JvmField val imgly_icon_tool_overlay = R.drawable.imgly_icon_tool_overlay
  @JvmField val imgly_icon_tool_frame = R.drawable.imgly_icon_tool_frame
  @JvmField val imgly_icon_tool_brush = R.drawable.imgly_icon_tool_brush
}
