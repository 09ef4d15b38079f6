package ly.img.android.pesdk.utils

import android.graphics.Rect

/**
 * A rect that points are expressed relative to: its left-top is 0, 0 and its right-bottom 1, 1.
 */
class RelativeContext(val rect: Rect) {
  /**
   * Returns the x, y pairs of [points] relative to the rect, in a new array.
   */
  fun transformPoints(points: FloatArray): FloatArray = FloatArray(points.size) { i ->
    if (i % 2 == 0) {
      (points[i] - rect.left) / rect.width()
    } else {
      (points[i] - rect.top) / rect.height()
    }
  }
}
