package ly.img.android.pesdk.utils;

public class LinearInterpolation {
  /**
   * Maps a Y value to the corresponding X value using a linear equation.
   *
   * @param line  A line consisting of four floats representing x1, y1, x2, y2.
   * @param value The Y value to map to a corresponding X value.
   * @return The corresponding X value for the given Y value.
   */
  public static float mapYToX(float[] line, float value) {
    // A horizontal line (y1 == y2) divides by zero and yields Infinity or NaN.
    return (((value - line[1]) / (line[3] - line[1])) * (line[2] - line[0])) + line[0];
  }

  public static float mapXToY(float[] line, float value) {
    // For the line (0, 0, 10, 20), x = 5 gives 10. A vertical line divides by zero.
    return (((value - line[0]) / (line[2] - line[0])) * (line[3] - line[1])) + line[1];
  }
}
