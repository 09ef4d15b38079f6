package geometry

import android.graphics.Matrix
import pool.ObjectPool
import kotlin.math.atan2

/**
 * A [Matrix] from a pool. [obtain] hands out a reset matrix that goes back with [recycle];
 * [permanent] makes one that stays with its owner, and [recycle] leaves it alone.
 */
class PooledMatrix private constructor(private val pooled: Boolean) : Matrix() {

  private val values = FloatArray(9)

  fun recycle() {
    if (pooled) matrices.release(this)
  }

  /**
   * A pooled copy of this matrix; the caller recycles it.
   */
  fun copy(): PooledMatrix = obtain().also { it.set(this) }

  /**
   * A pooled inverse of this matrix; the caller recycles it.
   */
  fun obtainInverted(): PooledMatrix = obtain().also { invert(it) }

  /**
   * True when the matrix flips the plane (negative determinant).
   */
  fun isMirrored(): Boolean {
    getValues(values)
    return values[MSCALE_X] * values[MSCALE_Y] - values[MSKEW_X] * values[MSKEW_Y] < 0
  }

  /**
   * Maps an angle in degrees: the rotation of the x axis is added, and a mirrored matrix turns
   * the angle the other way.
   */
  fun mapRotation(rotation: Float): Float {
    getValues(values)
    val axis = Math.toDegrees(atan2(values[MSKEW_Y], values[MSCALE_X]).toDouble()).toFloat()
    return if (isMirrored()) axis - rotation else axis + rotation
  }

  companion object {
    private val matrices = ObjectPool(100) { PooledMatrix(true) }

    @JvmStatic
    fun obtain(): PooledMatrix = matrices.obtain().also { it.reset() }

    @JvmStatic
    fun permanent() = PooledMatrix(false)
  }
}
