/*
 * Exposes the label string ids of the quick options to Java.
 */
package editorresources

import ly.img.android.R

object Strings {
  @JvmField val play_pause_option = R.string.imgly_video_option_name
  @JvmField val undo = R.string.imgly_undo
  @JvmField val redo = R.string.imgly_redo
}
