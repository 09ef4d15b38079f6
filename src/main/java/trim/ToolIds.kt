/*
 * Holds the view ids of the trim panels as constants that Java code reads as static fields.
 */
package trim

import ly.img.android.R

/**
 * Views of the trim panels.
 */
object ToolIds {
  @JvmField val trimLengthText = R.id.imgly_trim_length_text
  @JvmField val currentTimeText = R.id.imgly_current_time_text
  @JvmField val trimSlider = R.id.imgly_trim_slider
  @JvmField val playToggle = R.id.imgly_play_toggle
}
