/*
 * Draws a straight stroke from its origin along its own x axis, which layoutBetween sizes and
 * turns to join two points. Its height is the stroke thickness. Hit testing accepts points near
 * the stroke along its length and widens the allowed span for lines shorter than the hit radius.
 */
package ui.edge

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.res.ResourcesCompat
import app.AppContext
import app.ColorRes
import ly.img.android.pesdk.backend.layer.CropLayer
import ly.img.android.pesdk.utils.AngleUtils
import ly.img.android.pesdk.utils.GeometryUtils
import ly.img.android.pesdk.utils.TransformedVector
import kotlin.math.abs

class EdgeLine(
    private var color: Int = ResourcesCompat.getColor(AppContext.getAppResources(), ColorRes.EDGE_LINE,
        AppContext.activity().theme),
    width: Float = CropLayer.cornerStrokeWidth
    ) : EdgeElement() {
  private val baseColor: Int

  init {
    scaledOffset[0] = 0f
    scaledOffset[1] = 0f
    // The constructor colour is kept so that elementColor reports it for luminance matching.
    baseColor = color

    // Height is the stroke thickness in px. The default is CropLayer.cornerStrokeWidth * density.
    setHeight(density * width)

    paint.apply {
      color = this@EdgeLine.color
      style = Paint.Style.STROKE
      strokeWidth = width * density
    }
  }

  override fun draw(canvas: Canvas) {
    paint.color = color
    canvas.drawLine(0f, 0f, clampedWidth, 0f, paint)
  }

  public override fun setWidth(width: Float) {
    super.setWidth(width)
  }

  override fun measureDistance(vectorPos: TransformedVector): Float {
    return TransformedVector.obtain().let { directedPos ->
      directedPos.updateTransformation(matrix)
      directedPos.setDestinationPosition(vectorPos.sourcePositionX(), vectorPos.sourcePositionY())

      // over is how far the hit radius reaches past the line's length and is never negative: a 40
      // px radius and a 30 px width give 10, so x from -10 to 40 counts.
      val over = (hitRadiusDp * density - clampedWidth).coerceAtLeast(0f)
      val maxX = over + clampedWidth

      if (-over <= directedPos.sourcePositionX() && directedPos.sourcePositionX() <= maxX) {
        // This is the distance outside the stroke band: with height 4, y = 5 gives |2 - 5| - 2 =
        // 1, and any y inside the band gives 0.
        abs(clampedHeight / 2 - directedPos.sourcePositionY()).let { it - clampedHeight / 2 }.let { it.coerceAtLeast(0f) }
      } else {
        Float.MAX_VALUE
      }.also {
        directedPos.recycle()
      }
    }
  }

  fun layoutBetween(x1: Float, y1: Float, x2: Float, y2: Float, type: Alignment) {
    setX(x1)
    setY(when (type) {
      EdgeLine.Alignment.TOP -> 0f
      EdgeLine.Alignment.CENTER -> clampedHeight / 2
      EdgeLine.Alignment.BOTTOM -> clampedHeight
    } + y1)

    scaledOffset[1] = when (type) {
      EdgeLine.Alignment.TOP -> 0f
      EdgeLine.Alignment.CENTER -> .5f
      EdgeLine.Alignment.BOTTOM -> 1f
    }

    // Width is the straight distance between the two points, e.g. (10,0) to (70,0) gives 60.
    setWidth(GeometryUtils.distance(x1, y1, x2, y2))
    setRotation(180f + AngleUtils.directionInDegrees(x1, y1, x2, y2))
  }

  override val elementColor: Int
    get() = baseColor

  /**
   * It is public, so code outside the class, such as EdgeLinePair's layout, can read it.
   */
  public override val clampedWidth: Float
    get() = super.clampedWidth

  enum class Alignment {
    TOP, CENTER, BOTTOM
  }
}
