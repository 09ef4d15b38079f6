/*
 * Exercises pooled Matrix and RectF wrappers under Robolectric. The tests cover how a matrix maps
 * rotation angles and radii, and how obtain hands back recycled instances reset to identity or
 * empty. They also cover how rects scale, move, expose corners and centre a content size. Each
 * test recycles what it obtained, since the next obtain can return that same instance.
 */
package geometry

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PooledGeometryTest {
  @Test
  fun rotationsFollowTheMatrixAndTurnBackWhenMirrored() {
    val matrix = PooledMatrix.obtain().apply { setRotate(30f) }
    // A 30 degree rotation turns a direction of 10 degrees into 40, and the inverted copy maps 40
    // back to 10.
    assertEquals(40f, matrix.mapRotation(10f), 1e-4f)
    assertFalse(matrix.isMirrored())
    val inverse = matrix.obtainInverted()
    assertEquals(10f, inverse.mapRotation(40f), 1e-4f)

    // A horizontal flip sends the direction 10 degrees to 170; scaling does not turn it.
    matrix.setScale(-2f, 2f)
    assertTrue(matrix.isMirrored())
    assertEquals(170f, matrix.mapRotation(10f), 1e-4f)
    inverse.recycle()
    matrix.recycle()
  }

  @Test
  fun recycledObjectsComeBackResetAndPermanentOnesStayOut() {
    val matrix = PooledMatrix.obtain().apply { setTranslate(5f, 5f) }
    matrix.recycle()
    val again = PooledMatrix.obtain()
    // The recycled matrix is the very one obtained next, and its earlier translation is gone.
    assertSame(matrix, again)
    assertTrue(again.isIdentity)

    val copy = again.apply { setScale(3f, 3f) }.copy()
    assertNotSame(again, copy)
    // Under a uniform scale of 3, a radius of 2 maps to 6.
    assertEquals(6f, copy.mapRadius(2f), 1e-4f)

    val permanent = PooledMatrix.permanent()
    permanent.recycle()
    // Recycling a permanent matrix is expected not to pool it, so obtain returns a different
    // instance.
    assertNotSame(permanent, PooledMatrix.obtain())

    val rect = PooledRectF.obtain(1f, 2f, 3f, 4f)
    rect.recycle()
    val emptied = PooledRectF.obtain()
    assertSame(rect, emptied)
    assertTrue(emptied.isEmpty)
  }

  @Test
  fun rectsMoveScaleAndReadTheirCorners() {
    val rect = PooledRectF.obtain(0, 0, 100, 50)
    // Halving 100x50 around its centre (50, 25) gives 50x25, spanning 25..75 across and 12.5..37.5
    // down.
    rect.scaleCentered(0.5f)
    assertEquals(25f, rect.getLeft(), 1e-4f)
    assertEquals(75f, rect.getRight(), 1e-4f)
    assertSame(rect, rect.centerAt(0f, 0f))
    assertEquals(-12.5f, rect.getTop(), 1e-4f)

    val corners = FloatArray(8)
    rect.fillCorners(corners)
    // Corners come as x, y pairs in the order left-top, left-bottom, right-top, right-bottom.
    assertArrayEquals(floatArrayOf(-25f, -12.5f, -25f, 12.5f, 25f, -12.5f, 25f, 12.5f), corners, 1e-4f)

    // An inverted rect still names its lower and upper bounds.
    rect.set(10f, 20f, -10f, -20f)
    assertEquals(-10f, rect.getLeftBound(), 0f)
    assertEquals(20f, rect.getBottomBound(), 0f)
    rect.normalize()
    assertEquals(-10f, rect.getLeft(), 0f)
    rect.recycle()
  }

  @Test
  fun centeredRectsFitOrFillTheContext() {
    // For 512x512 in a 200x100 area, fitting scales by 100/512 to 100x100 with left (200 - 100) /
    // 2 = 50. Filling scales by 200/512 to 200x200 with top (100 - 200) / 2 = -50.
    val fit = PooledRectF.generateCenteredRect(PooledRectF.obtain(), 512.0, 512.0, 200f, 100f, false)
    assertEquals(50f, fit.getLeft(), 1e-4f)
    assertEquals(100f, fit.getWidth(), 1e-4f)
    val fill = PooledRectF.generateCenteredRect(PooledRectF.obtain(), 512.0, 512.0, 200f, 100f, true)
    assertEquals(-50f, fill.getTop(), 1e-4f)
    assertEquals(200f, fill.getHeight(), 1e-4f)
    fit.recycle()
    fill.recycle()
  }
}
