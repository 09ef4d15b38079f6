// Stand-in for the GL renderer's shape (GPU rendering is not rebuilt): drawing copies the program's
// texture with Canvas, from the shape's texture rect (uv 0..1) to its target rect (vertices -1..1 over
// the bound frame buffer, x to the right, y downwards). Shader effects are not applied.
package ly.img.android.opengl.canvas

import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import programs.GlProgramShapeDraw
import textures.GlTexture
import textures.RoxResult

open class GlShapeConstants @JvmOverloads constructor(vertices: FloatArray = DEFAULT_SHAPE, isStatic: Boolean = true) {
  constructor(isStatic: Boolean) : this(DEFAULT_SHAPE, isStatic)

  protected val vertices: FloatArray = vertices.copyOf()
  protected val uv: FloatArray = DEFAULT_UV.copyOf()

  private var program: GlProgramShapeDraw? = null
  private var drawn = false

  fun useProgram(program: GlProgramShapeDraw) {
    this.program = program
    drawn = false
  }

  fun draw() {
    drawn = true
    program?.texture?.let { drawTexture(it, vertices, uv) }
  }

  /** A program bound and not drawn yet is drawn now, as the glDrawArrays between bind and unbind would. */
  fun unbind() {
    if (!drawn) draw()
    program = null
  }

  /** Frees the shape's GL buffers; the stand-in only lets go of its program. */
  fun release() {
    program = null
  }

  companion object {
    /** A quad over the whole target, in triangle strip order: top left, bottom left, top right, bottom right. */
    @JvmField
    val DEFAULT_SHAPE = floatArrayOf(-1f, -1f, -1f, 1f, 1f, -1f, 1f, 1f)

    private val DEFAULT_UV = floatArrayOf(0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f)

    @JvmStatic
    fun setUvScale(uv: FloatArray, scaleX: Float, scaleY: Float) {
      for (i in uv.indices step 2) {
        uv[i] *= scaleX
        uv[i + 1] *= scaleY
      }
    }

    /** Turns points inside [outputRect] into vertices (-1..1). */
    @JvmStatic
    fun fitToCorners(points: FloatArray, outputRect: RectF) {
      setCoords(points, outputRect)
      for (i in points.indices) points[i] = points[i] * 2 - 1
    }

    /** Turns points inside [outputRect] into coordinates relative to it (0..1). */
    @JvmStatic
    fun setCoords(points: FloatArray, outputRect: RectF) {
      for (i in points.indices step 2) {
        points[i] = (points[i] - outputRect.left) / outputRect.width()
        points[i + 1] = (points[i + 1] - outputRect.top) / outputRect.height()
      }
    }

    internal fun drawTexture(texture: GlTexture, vertices: FloatArray, uv: FloatArray) {
      val target = RoxResult.current ?: return
      val canvas = target.canvas ?: return
      val bitmap = texture.pixels ?: return
      val src = FloatArray(8) { uv[it] * if (it % 2 == 0) bitmap.width else bitmap.height }
      val dst = FloatArray(8) { (vertices[it] + 1) / 2 * if (it % 2 == 0) target.width else target.height }
      val matrix = Matrix()
      if (!matrix.setPolyToPoly(src, 0, dst, 0, 4)) return
      canvas.save()
      canvas.concat(matrix)
      canvas.clipRect(RectF(src[0], src[1], src[0], src[1]).also { r -> for (i in 2 until 8 step 2) r.union(src[i], src[i + 1]) })
      canvas.drawBitmap(bitmap, 0f, 0f, Paint().apply { isFilterBitmap = texture.isFiltered })
      canvas.restore()
    }
  }
}
