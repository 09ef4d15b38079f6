/*
 * Draws and handles touch for an on-canvas control that edits the focus area in linear, mirrored
 * and radial modes: lines or a circle plus rotate and scale handle bitmaps, whose opacity follows
 * a fade animation. Two TransformedVector objects link stored FocusSettings values to screen
 * positions, and updateBounds refreshes both from the stage size and displayMatrix before either
 * is read. When a motion event is marked consumed, the current settings are snapshotted into
 * currentTransform and the touched HitZone is chosen. Later events rebuild pendingTransform from
 * that snapshot, apply the gesture diff for that zone, write the result back to FocusSettings and
 * render. restartFade shows the handles at full opacity, and the animator fades them after a
 * delay.
 */
package ly.img.android.pesdk.backend.layer

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent

import app.AppContext

import geometry.PooledMatrix
import geometry.PooledRectF

import handleres.DrawableIds

import ly.img.android.pesdk.backend.layer.base.BaseLayer
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.BitmapUtils
import ly.img.android.pesdk.utils.GeometryUtils
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.PooledTouchEvent
import ly.img.android.pesdk.utils.TransformedVector


import kotlin.math.roundToInt

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class FocusLayer(stateHandler: StateHandler) : BaseLayer(stateHandler) {

    /**
     * Runs progress from 1 to 0. Each frame stores the value and posts a UI redraw, so onDrawUI
     * strokes at alpha 128 × progress. With the defaults it starts 2000 ms after start() and lasts
     * 500 ms.
     */
    private val animator = ValueAnimator.ofFloat(1f, 0f).apply {
        duration = fadeDuration
        // Qualified with the class name because inside apply a bare startDelay would resolve to
        // the animator's own property.
        startDelay = FocusLayer.startDelay
        addUpdateListener {
            // A non-Float value falls back to 0, which stops onDrawUI from drawing anything.
            animationProgress = it.animatedValue as? Float ?: 0f
            postInvalidateUi()
        }
    }
    /**
     * Shared by the lines, the oval and both handle bitmaps. onDrawUI sets the stroke width and
     * alpha each frame, so the fade alpha also applies to the bitmaps.
     */
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.argb(0x60, 0xff, 0xff, 0xff)
        isAntiAlias = true
        isFilterBitmap = true
    }
    private val ovalBounds = RectF()
    /**
     * Set only by a consumed single-pointer event and read by the following events of the gesture
     * to decide what a drag changes.
     */
    private var activeZone = HitZone.NONE
    private val focusSettings: FocusSettings = stateHandler.getStateModel(FocusSettings::class.java)
    /**
     * At 0 nothing is drawn. restartFade sets it back to 1.
     */
    private var animationProgress = 0f
    private val rotateHandle = BitmapUtils.decodeResource(AppContext.getContext(), DrawableIds.touch_heading)
    private val scaleHandle = BitmapUtils.decodeResource(AppContext.getContext(), DrawableIds.touch_scale)
    /**
     * Reused by both handle drawers and by rotatePoints. Each resets it before use.
     */
    private val matrix = PooledMatrix.permanent()
    private val dstRect = RectF()
    /**
     * Snapshot of the focus settings taken when an event is consumed. Later drag events start from
     * its source values.
     */
    private val currentTransform = TransformedVector.create()
    /**
     * Scratch transform: onDrawUI refills it from the settings, and onMotionEvent reuses it as the
     * next state.
     */
    private val pendingTransform = TransformedVector.create()


    override fun isRelativeToCrop(): Boolean {
        return false
    }

    /**
     * Clicks are never handled here. All interaction goes through onMotionEvent.
     */
    override fun doRespondOnClick(event: PooledTouchEvent): Boolean {
        return false
    }

    /**
     * Rotates the canvas about the focus centre and draws the bitmap centred there. Each half-size
     * is capped by radius, so a 64 px wide bitmap with radius 20 gives half 32 → 20 and is drawn
     * 40 px wide.
     */
    private fun drawRotateHandle(canvas: Canvas, centerX: Float, centerY: Float, rotation: Float, radius: Float) {
        canvas.save()
        matrix.reset()
        matrix.setRotate(rotation, centerX, centerY)
        canvas.concat(matrix)

        val width = (rotateHandle.width / 2f).coerceAtMost(radius)
        val height = (rotateHandle.height / 2f).coerceAtMost(radius)
        dstRect.set(
            centerX - width,
            centerY - height,
            centerX + width,
            centerY + height
        )
        canvas.drawBitmap(rotateHandle, null, dstRect, paint)
        // Undoes the rotation so later drawing uses the unrotated canvas.
        canvas.restore()
    }


    /**
     * Places the handle radius above the centre in the rotated frame. BOTTOM puts the bitmap's
     * lower edge at centerY − radius, while CENTER centres the bitmap on that point. Passing
     * rotation + 180 puts the handle on the opposite side.
     */
    private fun drawScaleHandle(
        canvas: Canvas,
        centerX: Float,
        centerY: Float,
        rotation: Float,
        radius: Float,
        anchor: Anchor
    ) {
        canvas.save()
        matrix.reset()
        matrix.setRotate(rotation, centerX, centerY)
        canvas.concat(matrix)

        when (anchor) {
            Anchor.BOTTOM -> {
                dstRect.set(
                    centerX - scaleHandle.width / 2f,
                    centerY - scaleHandle.height - radius,
                    centerX + scaleHandle.width / 2f,
                    centerY - radius
                )
            }
            Anchor.CENTER -> {
                dstRect.set(
                    centerX - scaleHandle.width / 2f,
                    centerY - scaleHandle.height / 2f - radius,
                    centerX + scaleHandle.width / 2f,
                    centerY + scaleHandle.height / 2f - radius
                )
            }
        }
        canvas.drawBitmap(scaleHandle, null, dstRect, paint)
        canvas.restore()
    }


    /**
     * Must run before any position or radius is read, because the stage size or displayMatrix may
     * have changed since the last call.
     */
    private fun updateBounds() {
        showState.getStageRect().let {
            currentTransform.setTransformationInts(displayMatrix, it.width(), it.height())
            pendingTransform.setTransformationInts(displayMatrix, it.width(), it.height())
        }
    }

    /**
     * Any two FocusLayer instances compare equal and share a hash code. Hash-based collections
     * therefore keep at most one of them.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && javaClass == other.javaClass
    }

    override fun onShowStateChanged(showState: EditorShowState) {
        super.onShowStateChanged(showState)
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    protected fun getTouchZone(screenTouchPos: FloatArray): HitZone {
        return when {
            // The outer zone is tested first, so a touch within slop of both zones counts as
            // OUTER_RADIUS.
            isOnOuterRadius(screenTouchPos) -> HitZone.OUTER_RADIUS
            isOnInnerRadius(screenTouchPos) -> HitZone.INNER_RADIUS
            else -> HitZone.NONE
        }
    }


    /**
     * Radial: measures how far the touch lies from the circle of radius radiusWidth. Mirrored:
     * rotates the touch back by the focus angle so the lines are horizontal, then takes the
     * vertical distance to the nearer of the lines at y ± radiusWidth. Example: radius 100 and a
     * touch 110 from the centre give 10, which is a hit with slop 24 × density 2 = 48.
     */
    protected fun isOnInnerRadius(screenTouchPos: FloatArray): Boolean {
        val dstAbs = when (focusSettings.focusMode) {
            FocusSettings.MODE.LINEAR, FocusSettings.MODE.NO_FOCUS, FocusSettings.MODE.GAUSSIAN -> return false
            FocusSettings.MODE.RADIAL -> {
                abs(
                    currentTransform.destinationRadiusWidth() -
                            GeometryUtils.distance(
                                screenTouchPos[0],
                                screenTouchPos[1],
                                currentTransform.destinationPositionX(),
                                currentTransform.destinationPositionY()
                            )
                )
            }
            FocusSettings.MODE.MIRRORED -> {
                val unangledPos = rotatePoints(
                    currentTransform.destinationPositionX(),
                    currentTransform.destinationPositionY(),
                    -currentTransform.destinationRotation(),
                    floatArrayOf(screenTouchPos[0], screenTouchPos[1])
                )
                min(
                    abs(
                        unangledPos[1] - currentTransform.destinationPositionY() + currentTransform.destinationRadiusWidth()
                    ),
                    abs(
                        unangledPos[1] - currentTransform.destinationPositionY() - currentTransform.destinationRadiusWidth()
                    )
                )
            }
        }
        return touchSlop * uiDensity >= dstAbs
    }

    /**
     * Rotates the points radiusHeight above and below the centre, which are where the scale
     * handles are drawn. Linear mode tests only the upper point, which matches its single handle.
     * Other modes use whichever point is nearer.
     */
    protected fun isOnOuterRadius(touchPos: FloatArray): Boolean {
        val rotatedPositions = rotatePoints(
            currentTransform.destinationPositionX(),
            currentTransform.destinationPositionY(),
            currentTransform.destinationRotation(),
            floatArrayOf(
                currentTransform.destinationPositionX(),
                currentTransform.destinationPositionY() - currentTransform.destinationRadiusHeight(),
                currentTransform.destinationPositionX(),
                currentTransform.destinationPositionY() + currentTransform.destinationRadiusHeight()
            )
        )
        val dst_abs_diff = GeometryUtils.distance(touchPos[0], touchPos[1], rotatedPositions[0], rotatedPositions[1])
        val dst_abs_sum = if (focusSettings.focusMode != FocusSettings.MODE.LINEAR) {
            GeometryUtils.distance(touchPos[0], touchPos[1], rotatedPositions[2], rotatedPositions[3]).coerceAtMost(dst_abs_diff)
        } else {
            dst_abs_diff
        }

        return dst_abs_sum <= touchSlop * uiDensity
    }

    override fun onActivated() {
        super.onActivated()
        postInvalidateUi()
    }

    override fun onDeactivated() {
        super.onDeactivated()
        postInvalidateUi()
    }


    override fun onDrawUI(canvas: Canvas) {

        // Skips drawing when the layer is disabled or the mode isn't in supportedModes, for
        // example NO_FOCUS or GAUSSIAN.
        if (!isEnabled) return
        if (!supportedModes.contains(focusSettings.focusMode)) return

        updateBounds()
        // Refilled from the stored settings every frame, so the drawing shows whatever
        // onMotionEvent last wrote.
        pendingTransform.setSourceFull(
            focusSettings.focusX,
            focusSettings.focusY,
            focusSettings.focusInnerRadius,
            focusSettings.focusOuterRadius,
            focusSettings.focusAngle
        )

        val x = pendingTransform.destinationPositionX()
        val y = pendingTransform.destinationPositionY()
        val rotation = pendingTransform.destinationRotation()
        val radiusWidth = pendingTransform.destinationRadiusWidth()
        val radiusHeight = pendingTransform.destinationRadiusHeight()

        if (animationProgress > 0) {
            paint.setStrokeWidth(uiDensity * 2)
            paint.setAlpha((128 * animationProgress).roundToInt())

            when (focusSettings.focusMode) {
                FocusSettings.MODE.LINEAR -> {
                    // Each half-line is five times the larger image side, so a 1000×800 image
                    // gives a 10000 px line that passes the visible edges at any angle.
                    val smallestDiameter = max(imageRect.width(), imageRect.height()).toFloat() * 5f
                    val rotatedLinePoints = rotatePoints(
                        x, y,
                        rotation,
                        floatArrayOf(
                            x - smallestDiameter,
                            y,
                            x + smallestDiameter,
                            y
                        )
                    )

                    drawRotateHandle(canvas, x, y, rotation, radiusWidth)

                    canvas.drawLine(
                        rotatedLinePoints[0],
                        rotatedLinePoints[1],
                        rotatedLinePoints[2],
                        rotatedLinePoints[3],
                        paint
                    )
                    // The single linear handle is centred radiusHeight above the line's centre,
                    // where isOnOuterRadius tests the upper point.
                    drawScaleHandle(canvas, x, y, rotation, radiusHeight, Anchor.CENTER)

                }
                FocusSettings.MODE.MIRRORED -> {
                    val smallestDiameter = max(imageRect.width(), imageRect.height()).toFloat() * 5f
                    // The two parallel lines sit at y ± radiusWidth before rotation. The mirrored
                    // hit test measures against the same offset.
                    val rotatedLinePoints = rotatePoints(
                        x, y,
                        rotation,
                        floatArrayOf(
                            x - smallestDiameter,
                            y - radiusWidth,
                            x + smallestDiameter,
                            y - radiusWidth,
                            x - smallestDiameter,
                            y + radiusWidth,
                            x + smallestDiameter,
                            y + radiusWidth
                        )
                    )

                    canvas.drawLine(
                        rotatedLinePoints[0],
                        rotatedLinePoints[1],
                        rotatedLinePoints[2],
                        rotatedLinePoints[3],
                        paint
                    )
                    canvas.drawLine(
                        rotatedLinePoints[4],
                        rotatedLinePoints[5],
                        rotatedLinePoints[6],
                        rotatedLinePoints[7],
                        paint
                    )

                    drawRotateHandle(canvas, x, y, rotation, radiusWidth)
                    drawScaleHandle(canvas, x, y, rotation, radiusHeight, Anchor.BOTTOM)
                    // The second handle at rotation + 180 lands on the lower point that
                    // isOnOuterRadius also accepts.
                    drawScaleHandle(canvas, x, y, rotation + 180, radiusHeight, Anchor.BOTTOM)
                }
                FocusSettings.MODE.RADIAL -> {
                    // The circle uses radiusWidth on both axes. radiusHeight only positions the
                    // scale handles.
                    ovalBounds.set(
                        x - radiusWidth,
                        y - radiusWidth,
                        x + radiusWidth,
                        y + radiusWidth
                    )
                    canvas.drawOval(ovalBounds, paint)

                    drawRotateHandle(canvas, x, y, rotation, radiusWidth)
                    drawScaleHandle(canvas, x, y, rotation, radiusHeight, Anchor.BOTTOM)
                    drawScaleHandle(canvas, x, y, rotation + 180, radiusHeight, Anchor.BOTTOM)
                }
                else -> Unit
            }
        }

    }

    override fun onMotionEvent(event: PooledTouchEvent) {

        if (!isEnabled) return
        if (!supportedModes.contains(focusSettings.focusMode)) return
        // A finger going down shows the handles at full opacity with no fade. Lifting it starts
        // the delayed fade.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                restartFade(true)
            }
            MotionEvent.ACTION_UP -> {
                restartFade(false)
            }
        }
        updateBounds()
        val root = event.root

        // A consumed event snapshots the settings and, for a single pointer, picks the zone.
        // Otherwise the event's diff is applied to a copy of that snapshot.
        if (event.isConsumed) {
            currentTransform.setSourceFull(
                focusSettings.focusX,
                focusSettings.focusY,
                focusSettings.focusInnerRadius,
                focusSettings.focusOuterRadius,
                focusSettings.focusAngle
            )

            if (event.pointerCount == 1) {
                val screenTouchPos = root.getPointerPosition(0)
                activeZone = getTouchZone(screenTouchPos)

                // && binds tighter than ||, so this means an inner-ring touch in radial mode, or
                // an outer-handle touch in any mode. Both cases give root the focus centre as its
                // reference point.
                if (activeZone == HitZone.INNER_RADIUS && focusSettings.focusMode == FocusSettings.MODE.RADIAL ||
                    activeZone == HitZone.OUTER_RADIUS
                ) {
                    root.setPoint(
                        currentTransform.destinationPositionX(),
                        currentTransform.destinationPositionY()
                    )
                }
            }
        } else {
            // Rebuilt from the snapshot on every event, so the diff is applied to
            // currentTransform's values rather than added to the previous event's result.
            val nextTransform = pendingTransform
            nextTransform.setSourceFull(
                currentTransform.sourcePositionX(),
                currentTransform.sourcePositionY(),
                currentTransform.sourceRadiusWidth(),
                currentTransform.sourceRadiusHeight(),
                currentTransform.sourceRotation()
            )

            val currentActiveZone = activeZone

            if (currentActiveZone == HitZone.INNER_RADIUS && focusSettings.focusMode == FocusSettings.MODE.RADIAL ||
                currentActiveZone == HitZone.OUTER_RADIUS
            ) {
                root.setPoint(
                    currentTransform.destinationPositionX(),
                    currentTransform.destinationPositionY()
                )
            }

            val dif = root.getDiff()

            when (currentActiveZone) {
                HitZone.OUTER_RADIUS -> {
                    //Angle and Outer Radius
                    nextTransform.setDestinationRotation(nextTransform.destinationRotation() + dif.angleDiff)
                    nextTransform.setDestinationRadiusHeight(nextTransform.destinationRadiusHeight() + dif.distanceDiff)
                    if (focusSettings.focusMode == FocusSettings.MODE.LINEAR) {
                        // In linear mode the width is tied to half the new height.
                        nextTransform.setDestinationRadiusWidth(nextTransform.destinationRadiusHeight() / 2)
                    }
                }
                HitZone.INNER_RADIUS -> {
                    if (focusSettings.focusMode == FocusSettings.MODE.RADIAL) {
                        //radial: Inner Radius
                        nextTransform.setDestinationRadiusWidth(nextTransform.destinationRadiusWidth() + dif.distanceDiff)
                    } else if (focusSettings.focusMode == FocusSettings.MODE.MIRRORED) {
                        // Rotates the current and start touch points back by the display-mapped
                        // focus angle, so their y difference is movement across the lines.
                        val unangledTouch = rotatePoints(
                            currentTransform.destinationPositionX(),
                            currentTransform.destinationPositionY(),
                            displayMatrix.mapRotation(-currentTransform.destinationRotation()),
                            floatArrayOf(dif.currentX, dif.currentY, dif.startX, dif.startY)
                        )

                        // The drag direction flips depending on the touch side and on a mirrored display
                        val distDif = if ((unangledTouch.get(3) < currentTransform.destinationPositionY()) xor displayMatrix.isMirrored()) {
                            // Example: centre y 100, drag from 80 up to 70 without mirroring. The
                            // start lies above the centre, so distDif is 80 − 70 = 10 and the band
                            // widens.
                            unangledTouch.get(3) - unangledTouch.get(1)
                        } else {
                            unangledTouch.get(1) - unangledTouch.get(3)
                        }

                        nextTransform.setDestinationRadiusWidth(nextTransform.destinationRadiusWidth() + distDif)
                    }
                }
                else -> {
                    // Dragging outside both zones moves, rotates and uniformly scales the focus.
                    nextTransform.translateDestination(dif.xDiff, dif.yDiff)
                    nextTransform.setDestinationRotation(nextTransform.destinationRotation() + dif.angleDiff)
                    nextTransform.setDestinationRadiusWidth(nextTransform.destinationRadiusWidth() * dif.scale)
                    nextTransform.setDestinationRadiusHeight(nextTransform.destinationRadiusHeight() * dif.scale)
                    //constrain to screen
                    val displayRect = showState.getVisibleRect(
                        displayMatrix,
                        PooledRectF.obtain()
                    )

                    // Keeps the centre inside the visible rect. For example, x 1200 with a right
                    // bound of 1080 gives 1080 and deltaX −120.
                    val centerX = MathUtils.clamp(
                        nextTransform.destinationPositionX(),
                        displayRect.getLeftBound(),
                        displayRect.getRightBound()
                    )
                    val centerY = MathUtils.clamp(
                        nextTransform.destinationPositionY(),
                        displayRect.getTopBound(),
                        displayRect.getBottomBound()
                    )

                    val deltaX = centerX - nextTransform.destinationPositionX()
                    val deltaY = centerY - nextTransform.destinationPositionY()

                    if (deltaX != 0.0f || deltaY != 0.0f) {
                        // Moves the snapshot by the clamped amount as well, so currentTransform
                        // stays in step with the clamped centre.
                        currentTransform.setDestinationPosition(
                            currentTransform.destinationPositionX() + deltaX,
                            currentTransform.destinationPositionY() + deltaY
                        )
                    }
                    nextTransform.setDestinationPosition(centerX, centerY)
                    // The pooled rect is returned here and must not be used afterwards.
                    displayRect.recycle()
                }
            }

            // Argument order differs from setSourceFull: rotation comes before the radii, and
            // positions and radii are passed normalized.
            focusSettings.setFocus(
                nextTransform.sourcePositionXNormalized(),
                nextTransform.sourcePositionYNormalized(),
                nextTransform.sourceRotation(),
                nextTransform.sourceRadiusWidthNormalized(),
                nextTransform.sourceRadiusHeightNormalized()
            )

            // dif and root come from pools and are recycled once this event is done with them.
            dif.recycle()
        }
        root.recycle()

        render()
    }

    fun onGestureStart() {
        restartFade(true)
    }

    fun onGestureUpdate() {
        render()
    }

    fun onGestureEnd() {
        // In NO_FOCUS mode the fade is not restarted when a gesture ends.
        if (focusSettings.focusMode != FocusSettings.MODE.NO_FOCUS) {
            restartFade(false)
        }
        render()
    }

    override fun setImageRect(rect: Rect) {
        render()
    }

    /**
     * Rotates the given array in place and returns that same array, so callers pass freshly built
     * arrays.
     */
    @Synchronized
    protected fun rotatePoints(rotationCenterX: Float, rotationCenterY: Float, rotation: Float, points: FloatArray): FloatArray {
        matrix.reset()
        matrix.setRotate(rotation, rotationCenterX, rotationCenterY)
        matrix.mapPoints(points)
        return points
    }

    protected fun restartFade(isImmediate: Boolean) {
        // Immediate mode cancels any running fade and holds the handles fully visible until a
        // later non-immediate call.
        if (isImmediate) {
            animator.cancel()
            animationProgress = 1f
        } else {
            // Cancelling before start restarts a running fade from 1, so the full startDelay
            // passes again before fading.
            animationProgress = 1f
            animator.cancel()
            animator.start()
        }
        postInvalidateUi()
    }

    protected enum class Anchor {
        CENTER, BOTTOM
    }

    protected enum class HitZone {
        NONE, INNER_RADIUS, OUTER_RADIUS
    }

    companion object {

        /**
         * Read only when a layer's animator is built, so changes affect layers created afterwards.
         */
        @JvmField
        var startDelay = 2000L
        @JvmField
        var fadeDuration = 500L

        /**
         * Modes that onDrawUI and onMotionEvent act on. Any other mode skips both.
         */
        private val supportedModes = arrayListOf<FocusSettings.MODE>().apply {
            add(FocusSettings.MODE.LINEAR)
            add(FocusSettings.MODE.MIRRORED)
            add(FocusSettings.MODE.RADIAL)
        }

        /**
         * Hit tolerance for both zones, multiplied by uiDensity before comparison.
         */
        @JvmField
        var touchSlop = 24f
    }
}
