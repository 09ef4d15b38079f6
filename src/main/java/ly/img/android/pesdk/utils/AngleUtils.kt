package ly.img.android.pesdk.utils

import kotlin.math.atan2

object AngleUtils {
  /**
   * The direction from the second point to the first, in degrees.
   */
  @JvmStatic
  fun directionInDegrees(x1: Float, y1: Float, x2: Float, y2: Float): Float =
      Math.toDegrees(atan2((y1 - y2).toDouble(), (x1 - x2).toDouble())).toFloat()
}
