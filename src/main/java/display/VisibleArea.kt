package display

import android.graphics.Rect

/**
 * The part of the screen the editor can show content in, left over by the keyboard.
 */
object VisibleArea {
  @JvmStatic
  val bounds = Rect()

  @JvmStatic
  fun update(area: Rect) {
    bounds.set(area)
  }
}
