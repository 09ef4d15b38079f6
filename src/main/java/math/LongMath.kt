package math

object LongMath {
  @JvmStatic
  fun max(a: Long, b: Long): Long = if (a >= b) a else b

  /**
   * The value, raised to [min] where it falls below.
   */
  @JvmStatic
  fun clampMin(value: Long, min: Long): Long = if (value < min) min else value
}
