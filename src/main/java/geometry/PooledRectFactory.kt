package geometry

import android.graphics.Rect

/**
 * Makes Rects by their four sides: PooledRectFactory[left, top, right, bottom].
 */
object PooledRectFactory {
  operator fun get(left: Int, top: Int, right: Int, bottom: Int) = Rect(left, top, right, bottom)
}
