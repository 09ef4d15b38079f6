package uiresources

import ly.img.android.R

/**
 * Icons and texts of the composition and brush panels' quick options.
 */
object ResourceIds {
  @JvmField val playPauseIcon = R.drawable.imgly_icon_play_pause_option
  @JvmField val deleteIcon = R.drawable.imgly_icon_delete
  @JvmField val toFrontIcon = R.drawable.imgly_icon_to_front
  @JvmField val imageIcon = R.drawable.imgly_icon_brush_image_icon
  @JvmField val titleLabel = R.string.imgly_brush_title_label
  @JvmField val subtitleLabel = R.string.imgly_brush_subtitle_label
}
