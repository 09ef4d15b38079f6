package geometry

import android.graphics.Rect
import android.graphics.RectF
import edges.Edge
import pool.ObjectPool
import kotlin.math.max
import kotlin.math.min

/**
 * A [RectF] from a pool. [obtain] hands out a rect that goes back with [recycle]; [permanent]
 * makes one that stays with its owner, and [recycle] leaves it alone.
 */
class PooledRectF private constructor(private val pooled: Boolean) : RectF() {

  private var minAspect = 0.0
  private var maxAspect = Double.POSITIVE_INFINITY
  private var minSize = 0f

  fun recycle() {
    minAspect = 0.0
    maxAspect = Double.POSITIVE_INFINITY
    minSize = 0f
    if (pooled) rects.release(this)
  }

  fun copyFrom(rect: RectF) = set(rect)

  fun getLeft() = left
  fun getTop() = top
  fun getRight() = right
  fun getBottom() = bottom

  fun setRight(value: Float) {
    right = value
  }

  fun setBottom(value: Float) {
    bottom = value
  }

  fun getWidth() = width()
  fun getHeight() = height()

  /**
   * The smaller and larger coordinate of each axis, whichever way the rect is turned.
   */
  fun getLeftBound() = min(left, right)
  fun getRightBound() = max(left, right)
  fun getTopBound() = min(top, bottom)
  fun getBottomBound() = max(top, bottom)

  /**
   * Swaps left/right and top/bottom where they are inverted.
   */
  fun normalize() = sort()

  /**
   * Scales the size about the centre, which stays where it is.
   */
  fun scaleCentered(factor: Float) {
    val centerX = centerX()
    val centerY = centerY()
    val halfWidth = width() * factor / 2
    val halfHeight = height() * factor / 2
    set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight)
  }

  /**
   * Moves the rect, keeping its size, so that its centre is at x, y.
   */
  fun centerAt(x: Float, y: Float): PooledRectF {
    offset(x - centerX(), y - centerY())
    return this
  }

  fun toRect() = Rect().also { round(it) }

  /**
   * Writes the corners as x, y pairs: left-top, left-bottom, right-top, right-bottom.
   */
  fun fillCorners(corners: FloatArray) {
    corners[0] = left
    corners[1] = top
    corners[2] = left
    corners[3] = bottom
    corners[4] = right
    corners[5] = top
    corners[6] = right
    corners[7] = bottom
  }

  /** The smallest width to height [moveEdgePoint] keeps. */
  fun setMinAspect(aspect: Double) {
    minAspect = aspect
  }

  /** The largest width to height [moveEdgePoint] keeps. */
  fun setMaxAspect(aspect: Double) {
    maxAspect = aspect
  }

  /** [moveEdgePoint] keeps the sides at least twice [margin] long. */
  fun addMargin(margin: Float) {
    minSize += margin * 2
  }

  fun getEdgePoint(edge: Edge): FloatArray = when (edge) {
    Edge.TOP_LEFT -> floatArrayOf(left, top)
    Edge.TOP_RIGHT -> floatArrayOf(right, top)
    Edge.BOTTOM_RIGHT -> floatArrayOf(right, bottom)
    Edge.BOTTOM_LEFT -> floatArrayOf(left, bottom)
  }

  fun setEdgePoint(edge: Edge, x: Float, y: Float) {
    if (edge == Edge.TOP_LEFT || edge == Edge.BOTTOM_LEFT) left = x else right = x
    if (edge == Edge.TOP_LEFT || edge == Edge.TOP_RIGHT) top = y else bottom = y
  }

  /**
   * Moves the corner towards [point] while the opposite corner stays. The corner keeps its side of
   * the opposite corner, the sides keep the least size and the aspect stays within its limits; a
   * fixed aspect moves the corner along the diagonal, to the point nearest to [point].
   */
  fun moveEdgePoint(edge: Edge, point: FloatArray) {
    val opposite = getEdgePoint(edge.opposite())
    val signX = if (edge == Edge.TOP_LEFT || edge == Edge.BOTTOM_LEFT) -1 else 1
    val signY = if (edge == Edge.TOP_LEFT || edge == Edge.TOP_RIGHT) -1 else 1
    var width = max((point[0] - opposite[0]) * signX, minSize)
    var height = max((point[1] - opposite[1]) * signY, minSize)
    if (minAspect == maxAspect) {
      val aspect = minAspect.toFloat()
      val length = max((width * aspect + height) / (aspect * aspect + 1), minSize / min(aspect, 1f))
      width = length * aspect
      height = length
    } else if (width / height > maxAspect) {
      width = (height * maxAspect).toFloat()
    } else if (width / height < minAspect) {
      height = (width / minAspect).toFloat()
    }
    setEdgePoint(edge, opposite[0] + width * signX, opposite[1] + height * signY)
  }

  companion object {
    private val rects = ObjectPool(100) { PooledRectF(true) }

    @JvmStatic
    fun obtain(): PooledRectF = rects.obtain().also { it.setEmpty() }

    @JvmStatic
    fun obtain(left: Float, top: Float, right: Float, bottom: Float) =
        obtain().also { it.set(left, top, right, bottom) }

    @JvmStatic
    fun obtain(left: Int, top: Int, right: Int, bottom: Int) =
        obtain(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())

    @JvmStatic
    fun obtain(rect: Rect) = obtain().also { it.set(rect) }

    @JvmStatic
    fun permanent() = PooledRectF(false)

    /**
     * Sets [target] to a rect of the image's aspect, as large as fits in the context (or, with
     * [fill], as small as covers it), centred in a context that starts at 0, 0.
     */
    @JvmStatic
    fun generateCenteredRect(target: PooledRectF, imageWidth: Double, imageHeight: Double,
        contextWidth: Float, contextHeight: Float, fill: Boolean): PooledRectF {
      val scaleX = contextWidth / imageWidth
      val scaleY = contextHeight / imageHeight
      val scale = if (fill) max(scaleX, scaleY) else min(scaleX, scaleY)
      val width = (imageWidth * scale).toFloat()
      val height = (imageHeight * scale).toFloat()
      target.set((contextWidth - width) / 2, (contextHeight - height) / 2,
          (contextWidth + width) / 2, (contextHeight + height) / 2)
      return target
    }

    /** A new rect of the image's aspect, as large as fits in the context, centred in it. */
    @JvmStatic
    fun generateCenteredRect(imageWidth: Int, imageHeight: Int, contextWidth: Int, contextHeight: Int): PooledRectF =
      generateCenteredRect(obtain(), imageWidth.toDouble(), imageHeight.toDouble(), contextWidth.toFloat(), contextHeight.toFloat(), false)
  }
}
