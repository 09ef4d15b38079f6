package ly.img.android.pesdk.utils

import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PooledTouchEventTest {
  private var time = 1000L

  private fun event(action: Int, vararg points: Float): MotionEvent {
    val count = points.size / 2
    val properties = Array(count) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
    val coords = Array(count) { MotionEvent.PointerCoords().apply { x = points[2 * it]; y = points[2 * it + 1]; pressure = 1f; size = 1f } }
    time += 10
    return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
  }

  /** Passes the event through a PooledTouchEvent, as a layer gets it. */
  private fun send(event: MotionEvent) = PooledTouchEvent.obtain(event).recycle()

  /** Passes the event through a PooledTouchEvent and reads its diff. */
  private fun diffOf(event: MotionEvent): PooledTouchEvent.TransformDiff {
    val touch = PooledTouchEvent.obtain(event)
    return touch.getDiff().also { touch.recycle() }
  }

  private val secondDown = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)

  @Test
  fun twoFingersGiveDistanceAngleAndCentreDifferences() {
    send(event(MotionEvent.ACTION_DOWN, 100f, 100f))
    // Fingers 100 apart side by side, centre (150, 100).
    send(event(secondDown, 100f, 100f, 200f, 100f))
    // Now 200 apart one above the other, centre (110, 220): spread by 100, turned by 90 degrees.
    val diff = diffOf(event(MotionEvent.ACTION_MOVE, 110f, 120f, 110f, 320f))

    assertEquals(200f, diff.distance, 1e-3f)
    assertEquals(100f, diff.distanceDiff, 1e-3f)
    assertEquals(2f, diff.scale, 1e-4f)
    assertEquals(90f, diff.angleDiff, 1e-3f)
    assertEquals(-40f, diff.xDiff, 1e-3f)
    assertEquals(120f, diff.yDiff, 1e-3f)
    assertEquals(110f, diff.currentX, 1e-3f)
    assertEquals(220f, diff.currentY, 1e-3f)
    diff.recycle()
  }

  @Test
  fun laterMovesAreSmoothedTowardsTheFingers() {
    send(event(MotionEvent.ACTION_DOWN, 0f, 0f))
    send(event(secondDown, 0f, 0f, 100f, 0f))
    send(event(MotionEvent.ACTION_MOVE, 0f, 0f, 200f, 0f))
    // The spread jumps from +100 to +300. Each read moves the smoothed value a tenth of the way:
    // 120 when the event comes in, 138 at the next read.
    val diff = diffOf(event(MotionEvent.ACTION_MOVE, 0f, 0f, 400f, 0f))
    assertEquals(138f, diff.distanceDiff, 1e-3f)
    // Centre differences are not smoothed.
    assertEquals(150f, diff.xDiff, 1e-3f)
    diff.recycle()
  }

  @Test
  fun aFixedPointServesAsTheCentre() {
    val down = PooledTouchEvent.obtain(event(MotionEvent.ACTION_DOWN, 50f, 0f))
    down.setPoint(0f, 0f)
    down.recycle()
    // One finger turning a quarter around the fixed point (0, 0) at the same distance.
    val moved = PooledTouchEvent.obtain(event(MotionEvent.ACTION_MOVE, 0f, 50f))
    moved.setPoint(0f, 0f)
    val diff = moved.getDiff()
    assertEquals(90f, diff.angleDiff, 1e-3f)
    assertEquals(0f, diff.distanceDiff, 1e-3f)
    assertEquals(0f, diff.xDiff, 1e-3f)
    diff.recycle()
    moved.recycle()
  }

  @Test
  fun aQuickShortTouchIsATap() {
    PooledTouchEvent.obtain(event(MotionEvent.ACTION_DOWN, 10f, 10f)).recycle()
    val up = PooledTouchEvent.obtain(event(MotionEvent.ACTION_UP, 12f, 10f))
    assertTrue(up.isTapDetected)
    up.recycle()

    PooledTouchEvent.obtain(event(MotionEvent.ACTION_DOWN, 10f, 10f)).recycle()
    PooledTouchEvent.obtain(event(secondDown, 10f, 10f, 60f, 10f)).recycle()
    val twoFingerUp = PooledTouchEvent.obtain(event(MotionEvent.ACTION_UP, 10f, 10f))
    // A second finger ends the chance of a tap.
    assertFalse(twoFingerUp.isTapDetected)
    twoFingerUp.recycle()
  }

  @Test
  fun containsPointerMapsTheTouchIntoTheArea() {
    val area = geometry.PooledRectF.obtain(0f, 0f, 10f, 10f)
    // The area lies at 100..110 on screen: the matrix maps area space to the screen.
    val toScreen = geometry.PooledMatrix.obtain().apply { setTranslate(100f, 100f) }
    val touch = PooledTouchEvent.obtain(event(MotionEvent.ACTION_DOWN, 105f, 105f))
    assertTrue(touch.containsPointer(0, area, toScreen))
    assertFalse(touch.isInside(area))
    touch.recycle()
    toScreen.recycle()
    area.recycle()
  }
}
