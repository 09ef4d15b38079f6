package ly.img.android.pesdk.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.ContextCompat

object BitmapUtils {
  /**
   * Draws a drawable resource, bitmap or vector, into a bitmap of its intrinsic size.
   */
  @JvmStatic
  fun decodeResource(context: Context, resId: Int): Bitmap {
    val drawable = ContextCompat.getDrawable(context, resId)!!
    val width = drawable.intrinsicWidth.coerceAtLeast(1)
    val height = drawable.intrinsicHeight.coerceAtLeast(1)
    return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
      drawable.setBounds(0, 0, width, height)
      drawable.draw(Canvas(it))
    }
  }
}
