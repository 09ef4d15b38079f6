package ly.img.android.pesdk.utils

import kotlin.math.abs

object MathUtils {

    /**
     * Compares two values numerically, allowing a difference of up to [error].
     * Non-numeric values are parsed from their string form.
     */
    @JvmStatic
    @JvmOverloads
    fun Any?.approximatelyEquals(other: Any?, error: Double = 0.0001): Boolean {
        // Boxed values of different types, such as 1 and 1.0, are not equal here and fall through
        // to the numeric comparison.
        if (this == other) {
            return true
        }

        // A null receiver becomes "null", which does not parse, so null matches only null via the
        // check above.
        val firstDouble: Double? = if (this is Number) this.toDouble() else this.toString().toDoubleOrNull()
        val otherDouble: Double? = if (other is Number) other.toDouble() else other.toString().toDoubleOrNull()

        return if (firstDouble != null && otherDouble != null) {
            abs(firstDouble - otherDouble) <= error
        } else false
    }

    /**
     * Normalized a degree into an angle between `0 <= a < 360`
     *
     * @param deg degrees that need to be normalized
     * @return the degrees normalized to `0 <= a < 360`
     * @see [Degrees]
     */
    @JvmStatic
    @Degrees
    fun normalizeDegrees(@Degrees deg: Int): Int {
        // Kotlin's % keeps the dividend's sign, so -30 % 360 is -30; adding 360 gives 330. The
        // outer % turns -360 into 0 rather than 360.
        return if (deg < 0) (deg % 360 + 360) % 360 else deg % 360
    }

    /**
     * Normalized a degree into an angle between `0 <= a < 360`
     *
     * @param deg degrees that need to be normalized
     * @return the degrees normalized to `0 <= a < 360`
     * @see [Degrees]
     * @see .normalizeDegrees
     */
    @JvmStatic
    @Degrees
    fun normalizeDegrees(@Degrees deg: Float): Float {
        return if (deg < 0) (deg % 360 + 360) % 360 else deg % 360
    }

    /**
     * If min exceeds max, values below min return min. NaN fails both comparisons and is returned
     * unchanged.
     */
    @JvmStatic
    fun clamp(value: Double, min: Double, max: Double): Double {
        return when {
            (value < min) -> min
            (value > max) -> max
            else -> value
        }
    }

    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float {
        return when {
            (value < min) -> min
            (value > max) -> max
            else -> value
        }
    }

    @JvmStatic
    fun clamp(value: Float, min: Int, max: Int): Float {
        return when {
            (value < min) -> min.toFloat()
            (value > max) -> max.toFloat()
            else -> value
        }
    }

    @JvmStatic
    fun clamp(value: Int, min: Int, max: Int): Int {
        return when {
            (value < min) -> min
            (value > max) -> max
            else -> value
        }
    }

    @JvmStatic
    fun clamp(value: Long, min: Long, max: Long): Long {
        return when {
            (value < min) -> min
            (value > max) -> max
            else -> value
        }
    }

    /**
     * Maps a value from the range [rangeStart, rangeEnd] linearly onto
     * [startFraction, endFraction]. An empty range yields the midpoint of the fractions.
     *
     * @param value The input value for which we find the fraction inside rangeStart..rangeEnd
     * @param rangeStart The start of the range
     * @param rangeEnd The end of the range
     * @param startFraction The proportional start of the value based on rangeStart and rangeEnd
     * @param endFraction The proportional end of the value based on rangeStart and rangeEnd
     */
    @JvmStatic
    fun mapRange(value: Float, rangeStart: Float, rangeEnd: Float, startFraction: Float, endFraction: Float): Float {
        // Avoids dividing by a zero range below.
        return if (rangeStart == rangeEnd) {
            (startFraction + endFraction) / 2f
        } else {
            val range = rangeEnd - rangeStart
            // Values outside the range extrapolate: 5 in 0..10 mapped onto 0..1 gives 0.5, and 15
            // gives 1.5.
            startFraction + (value - rangeStart) * (endFraction - startFraction) / range
        }
    }
}
