package editorresources

import ly.img.android.R

object Strings {
  @JvmField val play_pause_option = R.string.imgly_video_option_name
}
