/*
 * Stores a stroke's points as interleaved x, y floats in a growable array. Parcelling writes the
 * brush values and only the used part of that array, and reading rebuilds the chunk by adding each
 * pair again.
 */
package brush

import android.os.Parcel
import android.os.Parcelable

/**
 * One stroke: its brush and its points in image-relative coordinates.
 */
class PaintChunk(val brush: BrushParams) : Parcelable {
  private var points = FloatArray(64)

  @Volatile
  var pointCount = 0
    private set

  fun addPoint(x: Float, y: Float) {
    // Doubles the array when the next pair would not fit: 64 floats hold 32 points, and the 33rd
    // point grows it to 128.
    if (points.size < (pointCount + 1) * 2) points = points.copyOf(points.size * 2)
    points[pointCount * 2] = x
    points[pointCount * 2 + 1] = y
    pointCount++
  }

  fun getX(index: Int) = points[index * 2]

  fun getY(index: Int) = points[index * 2 + 1]

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeFloat(brush.size)
    dest.writeFloat(brush.hardness)
    dest.writeInt(brush.color)
    dest.writeFloatArray(points.copyOf(pointCount * 2))
  }

  override fun describeContents() = 0

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<PaintChunk> {
      override fun createFromParcel(source: Parcel): PaintChunk {
        val chunk = PaintChunk(BrushParams(source.readFloat(), source.readFloat(), source.readInt()))
        val points = source.createFloatArray()!!
        // An odd trailing float is skipped, because the pairs stop before size - 1.
        for (i in 0 until points.size - 1 step 2) chunk.addPoint(points[i], points[i + 1])
        return chunk
      }

      override fun newArray(size: Int) = arrayOfNulls<PaintChunk>(size)
    }
  }
}
