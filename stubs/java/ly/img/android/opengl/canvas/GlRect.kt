// Stand-in for the GL renderer's rectangle shape: a quad placed by a rect (see GlShapeConstants).
package ly.img.android.opengl.canvas

import android.graphics.RectF
import textures.RoxResult

open class GlRect @JvmOverloads constructor(vertices: FloatArray = DEFAULT_SHAPE, isStatic: Boolean = true) : GlShapeConstants(vertices, isStatic) {
  constructor(isStatic: Boolean) : this(DEFAULT_SHAPE, isStatic)

  /** Places the quad on [rect], given in the coordinates of [outputRect], the region the frame buffer covers. */
  fun fillRect(rect: RectF, cropRect: RectF, outputRect: RectF) {
    floatArrayOf(rect.left, rect.top, rect.left, rect.bottom, rect.right, rect.top, rect.right, rect.bottom).also {
      fitToCorners(it, outputRect)
      it.copyInto(vertices)
    }
  }

  /** Places the quad on [rect], given in pixels of the bound frame buffer. */
  fun setRect(rect: RectF) {
    val target = RoxResult.current ?: return
    fillRect(rect, rect, RectF(0f, 0f, target.width.toFloat(), target.height.toFloat()))
  }
}
