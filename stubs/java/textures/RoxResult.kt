// Stand-in for the GL renderer's frame buffer texture: a Bitmap that shapes draw into with Canvas
// while it is bound (beginDraw ... endDraw). Bound frame buffers stack per thread.
package textures

import android.graphics.Bitmap
import android.graphics.Canvas
import android.opengl.GLES20

open class RoxResult @JvmOverloads constructor(width: Int = 0, height: Int = 0) : GlTexture() {
  /** The texture this result was made from; an unsized result takes its size when drawing begins. */
  var sourceTexture: GlTexture? = null

  var canvas: Canvas? = null
    private set

  init {
    resize(width, height)
  }

  fun setTexParameters(filter: Int, wrap: Int) {
    setFilter(filter)
  }

  fun setFilter(filter: Int) {
    isFiltered = filter != GLES20.GL_NEAREST
  }

  fun resize(width: Int, height: Int) {
    if (width > 0 && height > 0 && (width != this.width || height != this.height)) {
      pixels = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    }
  }

  /** Binds this frame buffer as the draw target, cleared to [color] if [clear]. */
  @JvmOverloads
  fun beginDraw(clear: Boolean, color: Int = 0) {
    if (pixels == null) sourceTexture?.let { resize(it.width, it.height) }
    val bitmap = pixels
    canvas = bitmap?.let { Canvas(it) }
    if (clear) bitmap?.eraseColor(color)
    bound.get().addLast(this)
  }

  fun endDraw() {
    bound.get().removeLastOccurrence(this)
    canvas = null
  }

  fun begin(clear: Boolean, color: Int) = beginDraw(clear, color)

  fun end() = endDraw()

  companion object {
    private val bound = ThreadLocal.withInitial { java.util.ArrayDeque<RoxResult>() }

    /** The frame buffer drawn into on this thread, if any. */
    @JvmStatic
    val current: RoxResult?
      get() = bound.get().peekLast()
  }
}
