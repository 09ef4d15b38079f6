/*
 * Tests how moveEdgePoint drags one corner of a 100x100 pooled rect under aspect limits and a
 * margin, and that recycle clears those limits before the rect is reused.
 */
package geometry

import android.graphics.RectF
import edges.Edge
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PooledRectFEdgeTest {
  private fun rect(aspect: Double? = null, margin: Float = 0f) = PooledRectF.obtain(0f, 0f, 100f, 100f).apply {
    aspect?.let { setMinAspect(it); setMaxAspect(it) }
    addMargin(margin)
  }

  @Test
  fun aFixedAspectMovesTheCornerAlongTheDiagonalToThePointNearestTheTouch() {
    val r = rect(2.0)
    r.moveEdgePoint(Edge.BOTTOM_RIGHT, floatArrayOf(300f, 50f))
    // With aspect 2, the corner stays on the line y = x / 2. The point on it nearest (300, 50) is
    // (650 / 5) * (2, 1) = (260, 130).
    assertEquals(RectF(0f, 0f, 260f, 130f), RectF(r))
    r.moveEdgePoint(Edge.TOP_LEFT, floatArrayOf(160f, 0f))
    assertEquals(RectF(128f, 64f, 260f, 130f), RectF(r))
  }

  @Test
  fun aFreeCornerStopsAtTheLeastSizeInsteadOfCrossingTheOppositeCorner() {
    val r = rect(margin = 5f)
    r.moveEdgePoint(Edge.TOP_RIGHT, floatArrayOf(-50f, 150f))
    // With margin 5, the rect shrinks no further than 10 by 10, held at the bottom-left corner
    // that did not move.
    assertEquals(RectF(0f, 90f, 10f, 100f), RectF(r))
  }

  @Test
  fun aLimitedAspectCutsTheSideThatOverstepsIt() {
    val r = rect()
    r.setMaxAspect(1.0)
    r.moveEdgePoint(Edge.BOTTOM_RIGHT, floatArrayOf(200f, 50f))
    assertEquals(RectF(0f, 0f, 50f, 50f), RectF(r))
  }

  @Test
  fun recyclingDropsTheLimits() {
    val r = rect(2.0, 5f)
    r.recycle()
    val next = PooledRectF.obtain(0f, 0f, 100f, 100f)
    next.moveEdgePoint(Edge.BOTTOM_RIGHT, floatArrayOf(1f, 300f))
    assertEquals(RectF(0f, 0f, 1f, 300f), RectF(next))
  }
}
