// Stand-in for the GL renderer's render request: what part of the image a frame buffer shows.
package render

import android.graphics.RectF

open class RenderRequest {
  /** The part of the image asked for, in image coordinates (in crop space from the crop mask operation on). */
  val cropRect = RectF()

  /** The part of the image the whole frame buffer covers, in image coordinates. */
  val outputRect = RectF()

  /** The frame buffer's size in pixels. */
  var width = 0
  var height = 0

  fun set(request: RenderRequest) {
    cropRect.set(request.cropRect)
    outputRect.set(request.outputRect)
    width = request.width
    height = request.height
  }
}
