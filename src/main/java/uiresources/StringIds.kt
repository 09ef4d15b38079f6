package uiresources

import ly.img.android.R

object StringIds {
  @JvmField val optionLabel = R.string.imgly_video_option_name
}
