package ly.img.android.pesdk.utils

import android.graphics.Rect
import kotlin.math.roundToInt
import kotlin.math.sqrt

object GeometryUtils {
  @JvmStatic
  fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
    val dx = x2 - x1
    val dy = y2 - y1
    return sqrt(dx * dx + dy * dy)
  }

  /**
   * Sets the rect's top and bottom, rounded to whole pixels; left and right stay.
   */
  @JvmStatic
  fun setVerticalBounds(rect: Rect, top: Float, bottom: Float) {
    rect.top = top.roundToInt()
    rect.bottom = bottom.roundToInt()
  }
}
