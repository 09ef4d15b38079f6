package views

import android.graphics.Rect
import android.view.View

/**
 * Where views lie on the screen.
 */
object ViewGeometry {
  /**
   * The part of the view's window that is not covered, for example by the keyboard, in screen coordinates.
   */
  @JvmStatic
  fun getVisibleFrame(view: View): Rect = Rect().also { view.getWindowVisibleDisplayFrame(it) }

  /**
   * The view's top edge on the screen, translation included.
   */
  @JvmStatic
  fun getScreenTop(view: View): Float {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    return location[1].toFloat()
  }
}
