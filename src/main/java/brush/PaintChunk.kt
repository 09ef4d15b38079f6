package brush

/**
 * One stroke: its brush and its points in image-relative coordinates.
 */
class PaintChunk(val brush: BrushParams) {
  private var points = FloatArray(64)

  @Volatile
  var pointCount = 0
    private set

  fun addPoint(x: Float, y: Float) {
    if (points.size < (pointCount + 1) * 2) points = points.copyOf(points.size * 2)
    points[pointCount * 2] = x
    points[pointCount * 2 + 1] = y
    pointCount++
  }

  fun getX(index: Int) = points[index * 2]

  fun getY(index: Int) = points[index * 2 + 1]
}
