package handleres

import ly.img.android.R

/**
 * Drawables of the layer handles.
 */
object DrawableIds {
  @JvmField
  val touch_heading = R.drawable.imgly_icon_focus_rotate

  @JvmField
  val touch_scale = R.drawable.imgly_icon_focus_scale
}
