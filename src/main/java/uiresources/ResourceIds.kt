package uiresources

import ly.img.android.R

/**
 * Icons of the composition panels' quick options.
 */
object ResourceIds {
  @JvmField val playPauseIcon = R.drawable.imgly_icon_play_pause_option
  @JvmField val deleteIcon = R.drawable.imgly_icon_delete
}
