package uiresources

import ly.img.android.R

/**
 * The two images of a colour thumbnail: the base that takes the colour, and the overlay drawn over it.
 */
object Drawables {
  @JvmField val colorFillBase = R.drawable.imgly_color_fill_base
  @JvmField val colorFillOverlay = R.drawable.imgly_color_fill_overlay
}
