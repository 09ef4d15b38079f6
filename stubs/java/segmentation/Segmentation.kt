// Stand-in for the device's segmentation model (machine learning, not rebuilt): it takes the
// colour of the image's top left pixel as the background colour.
package segmentation

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.abs

object Segmentation {
  /**
   * @return true if the image has a background to remove, that is its corner is opaque
   */
  @JvmStatic
  fun isSupported(bitmap: Bitmap): Boolean = Color.alpha(bitmap.getPixel(0, 0)) == 255

  /**
   * @return a copy of the image whose background is transparent
   */
  @JvmStatic
  fun removeBackground(bitmap: Bitmap): Bitmap {
    val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
    val background = bitmap.getPixel(0, 0)
    val pixels = IntArray(result.width * result.height)
    result.getPixels(pixels, 0, result.width, 0, 0, result.width, result.height)
    for (i in pixels.indices) {
      val pixel = pixels[i]
      if (abs(Color.red(pixel) - Color.red(background)) + abs(Color.green(pixel) - Color.green(background)) +
          abs(Color.blue(pixel) - Color.blue(background)) < 48) {
        pixels[i] = Color.TRANSPARENT
      }
    }
    result.setPixels(pixels, 0, result.width, 0, 0, result.width, result.height)
    return result
  }
}
