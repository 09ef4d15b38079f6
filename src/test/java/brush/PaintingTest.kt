/*
 * Robolectric tests of Painting's stroke lifecycle and of its round trip through a Parcel, using
 * one fixed brush.
 */
package brush

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaintingTest {
  private val brush = BrushParams(0.05f, 0.5f, 0xffff0000.toInt())

  @Test
  fun aStrokeNeverEndedIsDroppedWhenTheNextStartsAndOneWithoutPointsIsNotKept() {
    val painting = Painting()
    painting.startStroke(brush)
    painting.addStrokePoint(floatArrayOf(0.1f, 0.1f))
    // A started stroke with a point is in progress, yet it is not a paint chunk until endStroke.
    assertTrue(painting.prepareStroke())
    assertEquals(0, painting.paintChunks.size)

    // Starting again drops the unended stroke; the new one has no points, so endStroke keeps
    // nothing.
    painting.startStroke(brush)
    assertFalse(painting.endStroke())
    assertEquals(0, painting.paintChunks.size)
    assertFalse(painting.prepareStroke())
  }

  @Test
  fun theStrokesGoThroughAParcel() {
    val painting = Painting()
    painting.startStroke(brush)
    // Four floats are two points, x then y, so the second point's y is 0.4.
    painting.addStrokePoint(floatArrayOf(0.1f, 0.2f, 0.3f, 0.4f))
    painting.endStroke()

    val parcel = Parcel.obtain()
    parcel.writeValue(painting)
    parcel.setDataPosition(0)
    // writeValue records the Parcelable's class, and readValue needs Painting's class loader to
    // find its creator again.
    val read = parcel.readValue(Painting::class.java.classLoader) as Painting
    parcel.recycle()

    val chunk = read.paintChunks.single()
    assertEquals(2, chunk.pointCount)
    assertEquals(0.4f, chunk.getY(1))
    assertEquals(brush.color, chunk.brush.color)
  }
}
