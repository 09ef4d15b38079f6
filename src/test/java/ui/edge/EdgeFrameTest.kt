package ui.edge

import android.app.Activity
import android.graphics.Canvas
import app.ContextProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class EdgeFrameTest {
  private lateinit var activity: ActivityController<Activity>

  @Before
  fun start() {
    Robolectric.setupContentProvider(ContextProvider::class.java)
    activity = Robolectric.buildActivity(Activity::class.java).setup()
  }

  @After
  fun stop() = activity.close()

  /**
   * A 200 x 100 frame centred at (300, 400), at density 1. Each side is padded by 8, so the
   * corners sit on the 216 x 116 box from (192, 342) to (408, 458).
   */
  private fun frame() = EdgeFrame().apply {
    setSize(200f, 100f)
    setPosition(300f, 400f)
  }

  @Test
  fun findsTheCornerUnderATouch() {
    val frame = frame()
    val corner = frame.findElementAt(405f, 345f)!!
    assertTrue(corner is EdgeCorner)
    // The top-right corner, in the frame's own coordinates.
    assertEquals(216f, corner.x, 1e-3f)
    assertEquals(0f, corner.y, 1e-3f)

    val ids = listOf(floatArrayOf(195f, 345f), floatArrayOf(405f, 345f), floatArrayOf(405f, 455f),
        floatArrayOf(195f, 455f)).map { frame.findElementAtScreen(it)!!.touchId }
    assertEquals(4, ids.toSet().size)
  }

  @Test
  fun aTouchOutsideTheHitRadiusFindsNothing() {
    val frame = frame()
    // The centre is far from every corner, and the edges do not take touches.
    assertNull(frame.findElementAt(300f, 400f))
    // Within 20 dp of the corner is a hit, beyond is not.
    assertEquals(frame.findElementAt(408f, 342f)!!.touchId, frame.findElementAt(408f, 322.5f)!!.touchId)
    assertNull(frame.findElementAt(408f, 321.5f))
  }

  @Test
  fun aSmallFrameKeepsItsMinimumSize() {
    // 10 x 10 is raised to 2 * (14 + 5) = 38 each way, plus 8 padding per side: corners 54 apart.
    val frame = EdgeFrame().apply {
      setSize(10f, 10f)
      setPosition(0f, 0f)
    }
    val bottomRight = frame.findElementAt(27f, 27f)!!
    assertEquals(54f, bottomRight.x, 1e-3f)
    assertEquals(54f, bottomRight.y, 1e-3f)
    assertNotEquals(bottomRight.touchId, frame.findElementAt(-27f, -27f)!!.touchId)
  }

  @Test
  fun aMaximumSizeCapsTheBoundsAndNeverRaisesThem() {
    val element = object : TransformableElement() {
      override fun draw(canvas: Canvas) = Unit
    }
    element.setSize(100f, 50f)
    element.setMaxWidth(500f)
    element.setMaxHeight(500f)
    assertEquals(100f, element.boundedWidth, 0f)
    assertEquals(50f, element.boundedHeight, 0f)
    element.setMaxWidth(60f)
    element.setMaxHeight(40f)
    assertEquals(60f, element.boundedWidth, 0f)
    assertEquals(40f, element.boundedHeight, 0f)
  }
}
