package trim

import ly.img.android.R

/**
 * Formats of the trim panels' time labels, from minutes and seconds.
 */
object StringRes {
  @JvmField val currentTimeFormat = R.string.imgly_trim_current_time
  @JvmField val trimLengthFormat = R.string.imgly_trim_length
}
