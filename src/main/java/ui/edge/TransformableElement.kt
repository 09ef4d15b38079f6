/*
 * Holds position, size, rotation and an optional base matrix for an element drawn on a canvas, and
 * turns them into matrices. Sizes are clamped below by a minimum and, once mapped through the base
 * matrix, capped by a maximum. matrix uses the raw position and clamped size for hit testing and
 * bounds. localMatrix uses the base-mapped position, bounded size and mapped rotation for drawing.
 * Getters return reused scratch matrices and arrays, so each read overwrites the last; each setX,
 * setY or setMatrix call marks the cached position dirty and calls onTransformChanged.
 */
package ui.edge

import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import androidx.core.graphics.ColorUtils
import app.AppContext
import geometry.PooledMatrix
import geometry.PooledRectF
import ly.img.android.pesdk.utils.TransformedVector
import kotlin.math.abs

abstract class TransformableElement {

  /**
   * Draws this element with its transformations applied.
   */
  fun drawWithMatrix(canvas: Canvas) {
    if (visible) {
      // save and restore keep this element's matrix and drawing from reaching later siblings.
      canvas.save()

      canvas.concat(localMatrix)

      // The filter is set on every draw, so one left from an earlier frame is cleared when takeIf
      // yields null.
      paint.colorFilter = INVERT_FILTER.takeIf { shouldFilter() }

      draw(canvas)

      canvas.restore()
    }
  }

  /**
   * Colours are inverted when the element and reference luminances differ by less than 0.3, e.g.
   * 0.9 against 0.7; a colour of 0 is never filtered.
   */
  protected open fun shouldFilter() =
      colorMatchEnabled && elementColor != 0 && abs(
          ColorUtils.calculateLuminance(elementColor) - ColorUtils.calculateLuminance(referenceColor)) < .3


  abstract fun draw(canvas: Canvas)

  open val x: Float
    get() = transformedPosition[0]

  open val y: Float
    get() = transformedPosition[1]

  /**
   * For example, width 100 under a base matrix that doubles radii gives 200, and a maxWidth of 150
   * then caps it at 150; with no base matrix the width passes through unchanged.
   */
  open val boundedWidth: Float
    get() = toWorldRadius(clampedWidth).coerceAtMost(maxWidth)

  protected fun toWorldRadius(value: Float): Float = baseMatrix?.mapRadius(value) ?: value

  protected fun toWorldRotation(value: Float): Float = baseMatrix?.mapRotation(value) ?: value

  open val boundedHeight: Float
    get() = toWorldRadius(clampedHeight).coerceAtMost(maxHeight)

  open val worldBounds: PooledRectF
    get() {
      // Returns a pooled rect that the caller must recycle.
      return PooledRectF.obtain(0f, 0f, boundedWidth, boundedHeight).also {
        matrix.mapRect(it)
      }
    }

  /**
   * Each read obtains a new pooled vector mapped by the drawing matrix, which the caller recycles.
   */
  val localTouchPoint: TransformedVector
    get() = TransformedVector.obtain().also {
      it.setTransformationInts(localMatrix, 1, 1)
    }

  private var rotationValue = 0f

  open fun getRotation(): Float = rotationValue

  open fun setRotation(value: Float) {
    rotationValue = value
  }

  open val worldRotation: Float
    get() = toWorldRotation(getRotation())

  open fun setX(value: Float) {
    position[0] = value
    markDirty()
  }

  open fun setY(value: Float) {
    position[1] = value
    markDirty()
  }

  open fun setPosition(x: Float, y: Float) {
    setX(x)
    setY(y)
  }

  open fun setSize(width: Float, height: Float) {
    setWidth(width)
    setHeight(height)
  }

  private var maxWidth = Float.MAX_VALUE
  fun setMaxWidth(value: Float) {
    maxWidth = value
  }

  private var maxHeight = Float.MAX_VALUE
  fun setMaxHeight(value: Float) {
    maxHeight = value
  }

  private var minWidthValue = 0f

  /**
   * Set the minimal width of this UI-Element separate of its current size.
   */
  fun setMinWidth(value: Float) {
    minWidthValue = value
  }

  /**
   * Set the minimal height of this UI-Element separate of its current size.
   */
  var minHeightValue = 0f
    private set
  fun setMinHeight(value: Float) {
    minHeightValue = value
  }

  private var width = 0f
    private set
  private var height = 0f
    private set

  /**
   * The exact width of this UI-Element, clamped. This may differ from the bounded element
   * width due to scaling in the matrix.
   */
  protected open val clampedWidth: Float
    get() = width.coerceAtLeast(minWidthValue)

  /**
   * The exact height of this UI-Element, clamped. This may differ from the bounded element
   * height due to scaling in the matrix.
   */
  protected open val clampedHeight: Float
    get() = height.coerceAtLeast(minHeightValue)

  protected open fun setWidth(width: Float) {
    this.width = width
  }

  protected open fun setHeight(height: Float) {
    this.height = height
  }

  private var baseMatrixValue: PooledMatrix? = null

  open val baseMatrix: PooledMatrix?
    get() = baseMatrixValue

  open fun setMatrix(matrix: PooledMatrix?) {
    baseMatrixValue = matrix
    // The previous copy is recycled before a copy of the given matrix replaces it; a null matrix
    // leaves no copy.
    matrixCopy?.recycle()
    matrixCopy = matrix?.copy()
    markDirty()
  }

  private var colorMatchEnabled = false
  private var referenceColor = 0

  protected val density = AppContext.getAppResources().displayMetrics.density
  private val defaultColor: Int

  protected val paint = Paint().apply {
    isAntiAlias = true
    isFilterBitmap = true
  }

  init {
    // Captures the colour of a fresh Paint as the fallback elementColor.
    defaultColor = paint.color
  }

  protected open val elementColor: Int
    get() = defaultColor

  private var visible = true
  fun setVisible(visible: Boolean) {
    this.visible = visible
  }

  /**
   * This is the fraction of the size at which the anchor sits; 0.5 on both axes centres it.
   */
  protected val scale = floatArrayOf(0f, 0f)

  private val offsetValues = floatArrayOf(0f, 0f)
  private val sizeValues = floatArrayOf(0f, 0f)

  /**
   * Offset of the anchor point, relative to the clamped size.
   */
  protected val scaledOffset: FloatArray
    get() = offsetValues.apply {
      this[0] = clampedWidth * scale[0]
      this[1] = clampedHeight * scale[1]
    }

  /**
   * Offset of the anchor point, relative to the bounded size.
   */
  protected val scaledSize: FloatArray
    get() = sizeValues.apply {
      this[0] = boundedWidth * scale[0]
      this[1] = boundedHeight * scale[1]
    }

  private var localMatrixScratch: PooledMatrix = PooledMatrix.permanent()
  private var spareMatrix: PooledMatrix = PooledMatrix.permanent()
  private var matrixScratch: PooledMatrix = PooledMatrix.permanent()
  private var inverseMatrixScratch: PooledMatrix = PooledMatrix.permanent()

  protected val matrix: PooledMatrix
    get() {
      return matrixScratch.apply {
        reset()
        // Moves the anchor onto position and rotates about it: position (100,50), size 40 by 20
        // and scale 0.5 give a translation to (80,40).
        postTranslate(position[0] - scaledOffset[0],
            position[1] - scaledOffset[1])
        postRotate(this@TransformableElement.getRotation(), position[0], position[1])
      }
    }

  private var matrixCopy: PooledMatrix? = null


  /**
   * Position relative to center-scale offset.
   */
  protected open val position = floatArrayOf(0f, 0f)

  private var dirty = true

  open fun onTransformChanged() {
  }

  protected open val transformedPosition: FloatArray
    get() {
      return tempPosition.apply {
        // The value is recomputed only after markDirty, so x and y read a cached value between
        // changes.
        if (dirty) {
          dirty = false

          this[0] = position[0]
          this[1] = position[1]

          baseMatrix?.mapPoints(this)
        }
      }
    }

  protected open val tempPosition = floatArrayOf(0f, 0f)
  private fun markDirty() {
    dirty = true
    onTransformChanged()
  }

  protected val localMatrix: PooledMatrix
    get() = localMatrixScratch.apply {
      reset()
      postTranslate(x - scaledSize[0], y - scaledSize[1])
      postRotate(worldRotation, x, y)
    }

  protected val inverseMatrix: PooledMatrix
    get() = inverseMatrixScratch.also {
      matrix.invert(it)
    }

  companion object {

    /**
     * Maps each colour channel c to 255 - c and leaves alpha unchanged.
     */
    @JvmField
    protected val INVERT_FILTER = ColorMatrixColorFilter(ColorMatrix(floatArrayOf(
        -1f, 0f, 0f, 0f, 255f,
        0f, -1f, 0f, 0f, 255f,
        0f, 0f, -1f, 0f, 255f,
        0f, 0f, 0f, 1f, 0f
        )))
  }
}
