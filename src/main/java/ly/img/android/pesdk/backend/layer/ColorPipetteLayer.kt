/*
 * Draws the color pipette loupe on the UI canvas and moves its position in ColorPipetteState in
 * response to touch. onDrawUI centers a round magnifier on the stored position. It fills the
 * magnifier with the state's bitmap, clipped to a circle, and frees that bitmap after each draw.
 * Outer rings and a crosshair are drawn in a contrast color that switches with hysteresis.
 * onMotionEvent handles both taps and drags, keeps the position inside the bounds from
 * updateBounds, and asks the state to reset and the UI to redraw after each event. setImageRect
 * only sets a starting position when the state has none.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import geometry.PooledRectF
import kotlin.math.round
import ly.img.android.pesdk.backend.layer.base.BaseLayer
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.GeometryUtils
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.PooledTouchEvent

class ColorPipetteLayer(stateHandler: StateHandler) : BaseLayer(stateHandler) {

  private val pipetteState = stateHandler.getStateModel(ColorPipetteState::class.java)

  /**
   * A permanent pooled rect, refilled by updateBounds on each call instead of allocating a new one
   * per touch event.
   */
  private val bounds = PooledRectF.permanent()

  private val layerPaint = Paint().apply {
    isAntiAlias = true
    isFilterBitmap = true
  }

  /**
   * SRC_IN keeps the bitmap's pixels only where the white inner circle was drawn in the saved
   * layer, which crops the square bitmap to a disc.
   */
  private val maskPaint = Paint().apply {
    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    isAntiAlias = true
    isFilterBitmap = false
  }

  private val whitePaint = Paint().apply {
    isAntiAlias = true
    isFilterBitmap = true
  }

  /**
   * The color set here is overwritten with the state's smoothColor on every draw.
   */
  private val fillPaint = Paint().apply {
    style = Paint.Style.FILL
    color = 0x66FFFFFF
    isAntiAlias = true
    isFilterBitmap = true
  }

  private val crosshairPaint = Paint().apply {
    style = Paint.Style.STROKE
    strokeWidth = uiDensity * 2
    isAntiAlias = true
    isFilterBitmap = true
  }

  private val ringPaint = Paint().apply {
    style = Paint.Style.STROKE
    strokeWidth = uiDensity
    isAntiAlias = true
    isFilterBitmap = true
  }

  private fun updateCrosshairPaint(): Paint {
    crosshairPaint.color = if (isLightColor()) 0x66000000 else 0x66FFFFFF
    return crosshairPaint
  }

  private fun updateBounds(): PooledRectF {
    val b = bounds
    // showState writes the current bounds into b under boundsKey. Right and bottom are then pulled
    // in by one unit, so a clamped position lands one unit inside those edges, and normalize runs
    // last.
    showState.put(boundsKey, b)
    b.setBottom(b.getBottom() - 1)
    b.setRight(b.getRight() - 1)
    b.normalize()
    return b
  }

  private fun updateRingPaint(): Paint {
    ringPaint.color = if (isLightColor()) 0x29000000 else 0x29FFFFFF
    return ringPaint
  }

  /**
   * Remembers the last light/dark decision, so isLightColor can apply hysteresis.
   */
  private var lightState = false

  /**
   * Weights RGB with Rec. 709 luma coefficients and scales the rounded result to 0..1. The result
   * only switches to light above 0.7 and back to dark below 0.3. For example, white (1.0) turns it
   * light, then mid grey (about 0.5) keeps it light, and only black (0) turns it dark. This stops
   * the ring and crosshair colors from flickering near the middle.
   */
  private fun isLightColor(): Boolean {
    val color = pipetteState.targetColor
    val brightness = 0.2126F * Color.red(color) + 0.7152F * Color.green(color) + 0.0722F * Color.blue(color)
    val percent = round(brightness) / 255
    return when {
      !lightState && percent > 0.7f -> true.also { lightState = it }
      lightState && percent < 0.3f -> false.also { lightState = it }
      else -> lightState
    }
  }

  override fun isRelativeToCrop(): Boolean = false

  /**
   * Obtains a pooled square of side 2 × inner radius × uiDensity, centered on the pipette
   * position. The caller must recycle it.
   */
  private fun createPipetteBounds(): PooledRectF {
    val r = (PIPETTE_INNER_PAINT_RADIUS * uiDensity)
    return PooledRectF.obtain(-r, -r, r, r).also {
      it.centerAt(pipetteState.posX, pipetteState.posY)
    }
  }

  override fun onActivated() {
    super.onActivated()
    // On activation, a position already stored is pulled back inside the current bounds.
    updateBounds().also { b ->
      if (pipetteState.hasPosition()) {
        pipetteState.setPosition(
            MathUtils.clamp(pipetteState.posX, b.getLeft(), b.getRight()),
            MathUtils.clamp(pipetteState.posY, b.getTop(), b.getBottom())
        )
      }
    }
  }

  /**
   * Returning false means clicks are not handled as click actions by this layer.
   */
  override fun doRespondOnClick(event: PooledTouchEvent): Boolean {
    return false
  }

  override fun onDrawUI(canvas: Canvas) {
    // Nothing is drawn unless the pipette is the top layer in the state.
    if (!pipetteState.isTopLayer) return

    val b = createPipetteBounds()
    b.apply {
      // draw bg
      fillPaint.color = pipetteState.smoothColor
      canvas.drawCircle(
          centerX(),
          centerY(),
          PIPETTE_OUTER_PAINT_RADIUS * uiDensity,
          fillPaint
      )


      // draw clipped image
      canvas.saveLayer(this, layerPaint, Canvas.ALL_SAVE_FLAG)
      // The white inner circle acts as the mask shape that the SRC_IN bitmap draw fills.
      canvas.drawCircle(
          centerX(),
          centerY(),
          PIPETTE_INNER_PAINT_RADIUS * uiDensity,
          whitePaint.apply { color = Color.WHITE })

      pipetteState.bitmap?.let { bitmap ->
        canvas.drawBitmap(bitmap, null, this, maskPaint)
      }
      // The bitmap is released after each draw, whether or not it was present.
      pipetteState.releaseBitmap()

      canvas.restore()

      // draw rings
      canvas.drawCircle(
          centerX(),
          centerY(),
          PIPETTE_INNER_PAINT_RADIUS * uiDensity,
          updateRingPaint()
      )
      canvas.drawCircle(
          centerX(),
          centerY(),
          PIPETTE_OUTER_PAINT_RADIUS * uiDensity,
          updateRingPaint()
      )

      // draw crosshair
      val crossRadius = 2 * uiDensity
      // Each crosshair arm starts 2 × uiDensity from the center and runs 3 × uiDensity further.
      // With density 2 that is from 4 px to 10 px, leaving the center point clear.
      val crossWidth = 3 * uiDensity
      canvas.drawLine(
          centerX(),
          centerY() - crossRadius,
          centerX(),
          centerY() - (crossWidth + crossRadius),
          updateCrosshairPaint()
      )
      canvas.drawLine(
          centerX(),
          centerY() + crossRadius,
          centerX(),
          centerY() + (crossWidth + crossRadius),
          updateCrosshairPaint()
      )
      canvas.drawLine(
          centerX() - crossRadius,
          centerY(),
          centerX() - (crossWidth + crossRadius),
          centerY(),
          updateCrosshairPaint()
      )
      canvas.drawLine(
          centerX() + crossRadius,
          centerY(),
          centerX() + (crossWidth + crossRadius),
          centerY(),
          updateCrosshairPaint()
      )

      // Returns the rect obtained in createPipetteBounds to the pool.
      recycle()
    }
  }

  /**
   * The time of the last consumed touch and the pipette position at that moment. These are the tap
   * window start and the anchor for drag offsets.
   */
  private var lastTouchTime = 0L
  private var pivotX = 0f
  private var pivotY = 0f

  override fun onMotionEvent(event: PooledTouchEvent) {
    super.onMotionEvent(event)

    val screenEvent = event.root
    val diff = screenEvent.getDiff()
    // The bounds are refreshed on every event, so clamping uses the current limits.
    val b = updateBounds()

    // A tap within 150 ms of the last consumed touch, with under 20 × uiDensity of total movement,
    // jumps the pipette to the finger. The finger position has the drag offset removed and is
    // clamped to the bounds.
    if (event.isTapDetected
        && 150L > System.currentTimeMillis() - lastTouchTime
        && 20 * uiDensity > GeometryUtils.distance(0f, 0f, diff.xDiff, diff.yDiff)
    ) {
      screenEvent.getPointerPosition(0).also { point ->
        pipetteState.setPosition(
            MathUtils.clamp(point[0] - diff.xDiff, b.getLeft(), b.getRight()),
            MathUtils.clamp(point[1] - diff.yDiff, b.getTop(), b.getBottom())
        )
      }
    } else {
      // A consumed event starts the tap timer and re-anchors dragging at the current position.
      // Later unconsumed events move the pipette relative to that anchor.
      if (event.isConsumed) {
        lastTouchTime = System.currentTimeMillis()
        pivotX = pipetteState.posX
        pivotY = pipetteState.posY
      } else {
        var x = pivotX + diff.xDiff
        var y = pivotY + diff.yDiff

        // When the target passes a bound, the anchor is shifted by the overshoot as well. Dragging
        // back then responds at once instead of first making up the distance dragged outside.
        if (b.getLeft() > x) {
          pivotX += b.getLeft() - x
          x = b.getLeft()
        }
        if (b.getRight() < x) {
          pivotX += b.getRight() - x
          x = b.getRight()
        }
        if (b.getTop() > y) {
          pivotY += b.getTop() - y
          y = b.getTop()
        }
        if (b.getBottom() < y) {
          pivotY += b.getBottom() - y
          y = b.getBottom()
        }

        // Moves the pipette halfway toward the target on each event to smooth the motion. For
        // example, position 100 and target 120 give 110.
        pipetteState.setPosition(x * 0.5f + pipetteState.posX * 0.5f,
            y * 0.5f + pipetteState.posY * 0.5f)
      }
    }

    // Runs after every event, whatever branch was taken, and the pooled diff and root event are
    // recycled.
    pipetteState.requestReset()
    diff.recycle()
    screenEvent.recycle()

    postInvalidateUi()
  }

  /**
   * Only seeds a starting position at the exact image center. An existing position is kept and not
   * rescaled to the new rect.
   */
  override fun setImageRect(rect: Rect) {
    if (!pipetteState.hasPosition()) {
      pipetteState.setPosition(rect.exactCenterX(), rect.exactCenterY())
    }
  }

  /**
   * Radii in dp, multiplied by uiDensity when drawing. The outer ring is 8 dp wider than the inner
   * magnifier.
   */
  companion object {
    const val PIPETTE_INNER_PAINT_RADIUS = 45
    const val PIPETTE_OUTER_PAINT_RADIUS = 53
  }
}
