package editorresources

import ly.img.android.R

/**
 * Icons of the sprite duration panel's quick options.
 */
object Drawables {
  @JvmField val icon_play_pause_option = R.drawable.imgly_icon_play_pause_option
  @JvmField val icon_undo = R.drawable.imgly_icon_undo
  @JvmField val icon_redo = R.drawable.imgly_icon_redo
}
