package ly.img.android.pesdk.utils

import geometry.PooledMatrix
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransformedVectorTest {
  /** Source to screen: a quarter turn, then 100 to the right. */
  private fun quarterTurn() = PooledMatrix.obtain().apply {
    setRotate(90f)
    postTranslate(100f, 0f)
  }

  @Test
  fun mapsAPointBetweenScreenAndSourceThroughARotation() {
    val matrix = quarterTurn()
    val vector = TransformedVector.obtain()
    vector.updateTransformation(matrix)

    vector.setSource(10f, 0f, 30f)
    assertEquals(100f, vector.destinationPositionX(), 1e-4f)
    assertEquals(10f, vector.destinationPositionY(), 1e-4f)
    assertEquals(120f, vector.destinationRotation(), 1e-4f)

    vector.setDestinationPosition(100f, 50f)
    assertEquals(50f, vector.sourcePositionX(), 1e-4f)
    assertEquals(0f, vector.sourcePositionY(), 1e-4f)

    vector.recycle()
    matrix.recycle()
  }

  @Test
  fun aNewTransformationRemapsTheSideThatWasNotSetLast() {
    val vector = TransformedVector.create()
    vector.setDestinationPosition(100f, 50f)
    val matrix = quarterTurn()
    // The destination was set last, so it stays and the source follows the new matrix.
    vector.updateTransformation(matrix)
    assertEquals(100f, vector.destinationPositionX(), 1e-4f)
    assertEquals(50f, vector.sourcePositionX(), 1e-4f)
    matrix.recycle()
  }

  @Test
  fun radiiScaleAndKeepTheirRatio() {
    val matrix = PooledMatrix.obtain().apply { setScale(2f, 2f) }
    val vector = TransformedVector.create()
    vector.setTransformation(matrix, 200f, 100f)
    vector.setSourceRadiusWidth(4f)
    vector.setSourceRadiusHeight(2f)
    assertEquals(8f, vector.destinationRadius(), 1e-4f)
    // One radius keeps the width-to-height ratio: the larger axis gets it.
    vector.setDestinationRadius(20f)
    assertEquals(10f, vector.sourceRadiusWidth(), 1e-4f)
    assertEquals(5f, vector.sourceRadiusHeight(), 1e-4f)
    // Normalised by the smaller context side, 100.
    assertEquals(0.1, vector.sourceRadiusNormalized(), 1e-6)
    // Normalised positions scale by the context size.
    vector.setSourceFull(0.5, 0.25, Double.NaN, Double.NaN, Float.NaN)
    assertEquals(100f, vector.sourcePositionX(), 1e-4f)
    assertEquals(50f, vector.destinationPositionY(), 1e-4f)
    matrix.recycle()
  }

  @Test
  fun settingOneCoordinateKeepsTheOtherMappedFromTheOtherSide() {
    val matrix = quarterTurn()
    val vector = TransformedVector.create()
    vector.setTransformation(matrix, 200f, 100f)
    // Source (10, 20) is (80, 10) on screen; a new screen x keeps that y.
    vector.setSource(10f, 20f, 0f)
    vector.setDestination(x = 120f)
    assertEquals(120f, vector.destinationPositionX(), 1e-4f)
    assertEquals(10f, vector.destinationPositionY(), 1e-4f)

    // Screen (90, 50) is source (50, 10); a new normalised source x keeps that y.
    vector.setDestinationPosition(90f, 50f)
    vector.setSourceFull(0.5, Double.NaN, Double.NaN, Double.NaN, Float.NaN)
    assertEquals(100f, vector.sourcePositionX(), 1e-4f)
    assertEquals(10f, vector.sourcePositionY(), 1e-4f)
    matrix.recycle()
  }
}
