package app

import ly.img.android.R

/**
 * Colour resources of the frame handles drawn by ui.edge.
 */
object ColorRes {
  @JvmField
  val EDGE_CORNER = R.color.imgly_edge_corner

  @JvmField
  val EDGE_LINE = R.color.imgly_edge_line
}
