package geometry

import android.graphics.Rect

/**
 * Makes Rects by their four sides: RectFactory[left, top, right, bottom].
 */
object RectFactory {
  operator fun get(left: Int, top: Int, right: Int, bottom: Int) = Rect(left, top, right, bottom)
}
