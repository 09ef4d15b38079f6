/*
 * Draws one L-shaped crop corner handle whose size comes from the shared companion dp values;
 * setWidth and setHeight throw instead. getRotation adds a quarter turn per corner on top of the
 * element's own rotation, so one path shape serves all four corners. Hit testing measures the
 * distance to the corner's vertex.
 */
package ui.edge

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import androidx.core.content.res.ResourcesCompat
import app.ColorRes
import app.AppContext
import ly.img.android.pesdk.backend.layer.CropLayer
import ly.img.android.pesdk.utils.GeometryUtils
import ly.img.android.pesdk.utils.TransformedVector

class EdgeCorner constructor(private val corner: Corner) : EdgeElement() {
  private val path = Path()

  override fun draw(canvas: Canvas) {
    canvas.drawPath(path, paint)
  }

  protected override fun setHeight(height: Float) {
    throw RuntimeException(
        "Set height is not supported, change EdgeUIElement.EDGE_HEIGHT_IN_DP instead.")
  }

  protected override fun setWidth(width: Float) {
    throw RuntimeException(
        "Set width is not supported, change EdgeUIElement.EDGE_WIDTH_IN_DP instead.")
  }

  /**
   * The point is taken through this element's matrix into local space, and its distance from the
   * vertex at the origin is returned.
   */
  override fun measureDistance(vectorPos: TransformedVector): Float {
    return TransformedVector.obtain().let { directedPos ->
      directedPos.updateTransformation(matrix)
      directedPos.setDestinationPosition(vectorPos.sourcePositionX(), vectorPos.sourcePositionY())

      GeometryUtils.distance(0f, 0f,
          directedPos.sourcePositionX(),
          directedPos.sourcePositionY()).also {
        directedPos.recycle()
      }
    }
  }

  override val clampedHeight: Float
    get() = thicknessDp * density

  override val elementColor: Int
    get() = paint.color

  override fun getRotation(): Float {
    return super.getRotation() + when (corner) {
      EdgeCorner.Corner.TOP_LEFT -> 0
      EdgeCorner.Corner.TOP_RIGHT -> 90
      EdgeCorner.Corner.BOTTOM_RIGHT -> 180
      EdgeCorner.Corner.BOTTOM_LEFT -> 270
    }
  }

  override val clampedWidth: Float
    get() = lengthDp * density

  enum class Corner {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
  }

  companion object {
    @JvmField
    var lengthDp = 14f
    @JvmField
    var thicknessDp = 14f
    @JvmField
    var color = ResourcesCompat.getColor(AppContext.getAppResources(), ColorRes.EDGE_CORNER,
        AppContext.activity().theme)
  }

  init {
    touchable = true

    paint.apply {
      // Companion.color is named explicitly because inside paint.apply a bare color would mean the
      // paint's own colour.
      color = Companion.color
      style = Paint.Style.STROKE
      strokeWidth = density * CropLayer.cornerStrokeWidth
    }

    // The path is built once here, e.g. (0,28)→(0,0)→(28,0) at density 2, so later changes to the
    // companion dp values leave existing corners unchanged.
    path.apply {
      moveTo(0f, clampedHeight)
      lineTo(0f, 0f)
      lineTo(clampedWidth, 0f)
    }
  }
}
