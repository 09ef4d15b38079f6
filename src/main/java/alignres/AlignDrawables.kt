/*
 * Exposes the drawable ids of the left, centre and right text-alignment icons as static fields.
 */
package alignres

import ly.img.android.R

/**
 * Icons of the text alignments.
 */
object AlignDrawables {
  @JvmField val align_left = R.drawable.imgly_icon_align_left
  @JvmField val align_center = R.drawable.imgly_icon_align_center
  @JvmField val align_right = R.drawable.imgly_icon_align_right
}
