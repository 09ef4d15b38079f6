/*
 * Static arithmetic helpers: a floor modulo, rounding to a multiple, and per-type clamps that each
 * delegate to MathUtils.clamp.
 */
package ly.img.android.pesdk.utils;

/**
 * Provides utility methods for mathematical and bounding operations.
 */
public final class MathHelper {
  /**
   * Floor modulo which ensures a non-negative result.
   */
  public static final int floorMod(int x, int y) {
    // Adding y lifts a negative remainder: -7 and 3 give -1, then 2, then 2 again; a y of 0 throws
    // ArithmeticException.
    return (((x % y) + y) % y);
  }

  /**
   * Rounds a long value to the nearest multiple of another.
   */
  public static final long roundToMultiple(long value, long alignment) {
    long remainder = value % alignment;
    // alignment / 2 is integer division; 12 with alignment 10 leaves 2 and gives 10, while 16
    // leaves 6 and gives 20.
    if (remainder < (alignment / 2)) {
      return value - remainder;
    } else {
      return (value + alignment) - remainder;
    }
  }

  public static final double clamp(double value, double minimum, double maximum) {
    return MathUtils.clamp(value, minimum, maximum);
  }

  public static final float clamp(float value, float minimum, float maximum) {
    return MathUtils.clamp(value, minimum, maximum);
  }

  public static final long clamp(long value, long minimum, long maximum) {
    return MathUtils.clamp(value, minimum, maximum);
  }

  public static final float clampFloat(float value, float minimum, float maximum) {
    return MathUtils.clamp(value, minimum, maximum);
  }

  public static final int clampInt(int value, int minimum, int maximum) {
    return MathUtils.clamp(value, minimum, maximum);
  }

  public static final long clampLong(long value, long minimum, long maximum) {
    return MathUtils.clamp(value, minimum, maximum);
  }
}
