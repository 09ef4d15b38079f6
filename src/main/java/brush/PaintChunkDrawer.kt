package brush

import android.graphics.BlurMaskFilter
import android.graphics.Matrix
import android.graphics.Paint
import ly.img.android.pesdk.utils.RelativeContext
import programs.GlProgramShapeDraw
import textures.RoxResult
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * Paints a [PaintChunk] into the bound frame buffer, a part of it per call so one frame never
 * takes too long.
 */
class PaintChunkDrawer {
  private val paint = Paint()
  private val program = GlProgramShapeDraw()
  private lateinit var chunk: PaintChunk
  private lateinit var context: RelativeContext

  fun setup() {
    paint.isAntiAlias = true
    paint.style = Paint.Style.STROKE
    paint.strokeCap = Paint.Cap.ROUND
    paint.strokeJoin = Paint.Join.ROUND
  }

  /**
   * Paints [chunk] next; its points are relative to [context], which is the frame buffer's rect.
   */
  fun prepare(chunk: PaintChunk, context: RelativeContext) {
    this.chunk = chunk
    this.context = context
    val rect = context.rect
    val width = chunk.brush.size * min(rect.width(), rect.height())
    paint.color = chunk.brush.color
    paint.strokeWidth = width * chunk.brush.hardness.coerceIn(0.1f, 1f)
    val blur = width * (1 - chunk.brush.hardness) / 2
    paint.maskFilter = if (blur > 0) BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL) else null
  }

  /**
   * Paints the chunk from [progress], the number of points painted so far, each line to the next
   * point taking its length in pixels from [budget] (which may end below zero). The frame buffer's
   * canvas is not flipped like GL's, so only the horizontal scale of [matrix] is taken.
   *
   * @return the number of points painted
   */
  fun drawChunk(matrix: Matrix, progress: Float, budget: IntArray): Float {
    val canvas = RoxResult.current?.canvas ?: return progress
    val rect = context.rect
    val width = rect.width() * FloatArray(9).also { matrix.getValues(it) }[Matrix.MSCALE_X]
    val count = chunk.pointCount
    var index = progress.toInt()
    while (index < count && budget[0] >= 0) {
      val x = rect.left + chunk.getX(index) * width
      val y = rect.top + chunk.getY(index) * rect.height()
      val previous = max(index - 1, 0)
      val fromX = rect.left + chunk.getX(previous) * width
      val fromY = rect.top + chunk.getY(previous) * rect.height()
      canvas.drawLine(fromX, fromY, x, y, paint)
      budget[0] -= max(hypot(x - fromX, y - fromY).toInt(), 1)
      index++
    }
    return index.toFloat()
  }

  /**
   * @return the program that draws the painted [texture] onto another
   */
  fun programFor(texture: RoxResult): GlProgramShapeDraw {
    program.texture = texture
    return program
  }
}
