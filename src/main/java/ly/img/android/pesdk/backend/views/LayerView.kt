package ly.img.android.pesdk.backend.views

import android.graphics.Canvas

/**
 * A layer that draws user interface over the image, on the screen's canvas.
 */
interface LayerView {
  /** True if [onDrawUI] draws anything. */
  var willDrawUi: Boolean

  fun onDrawUI(canvas: Canvas)
}
