package app

import ly.img.android.R

/**
 * Colour resources of the frame handles drawn by ui.edge, and of the tooltip bubble.
 */
object ColorRes {
  @JvmField
  val EDGE_CORNER = R.color.imgly_edge_corner

  @JvmField
  val EDGE_LINE = R.color.imgly_edge_line

  @JvmField
  val tooltipBackground = R.color.imgly_tooltip_background

  @JvmField
  val tooltipText = R.color.imgly_tooltip_text
}
