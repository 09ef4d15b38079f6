package ly.img.android.pesdk.utils

import android.graphics.ColorMatrix

/**
 * Colour matrices for sprite adjustments. Each value is 0 for no change, except opacity, where 1
 * is fully opaque.
 */
object ColorMatrixUtils {
  @JvmStatic
  fun saturation(value: Float) = ColorMatrix().apply { setSaturation(value + 1f) }

  /**
   * Scales the channels by value + 1 about mid grey.
   */
  @JvmStatic
  fun contrast(value: Float): ColorMatrix {
    val scale = value + 1f
    val shift = (1f - scale) * 127.5f
    return ColorMatrix(floatArrayOf(
        scale, 0f, 0f, 0f, shift,
        0f, scale, 0f, 0f, shift,
        0f, 0f, scale, 0f, shift,
        0f, 0f, 0f, 1f, 0f))
  }

  /**
   * Adds value * 255 to each channel.
   */
  @JvmStatic
  fun brightness(value: Float): ColorMatrix {
    val shift = value * 255f
    return ColorMatrix(floatArrayOf(
        1f, 0f, 0f, 0f, shift,
        0f, 1f, 0f, 0f, shift,
        0f, 0f, 1f, 0f, shift,
        0f, 0f, 0f, 1f, 0f))
  }

  @JvmStatic
  fun opacity(value: Float) = ColorMatrix().apply { setScale(1f, 1f, 1f, value) }
}
