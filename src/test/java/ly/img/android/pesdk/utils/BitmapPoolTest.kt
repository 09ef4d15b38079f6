/*
 * Tests the shared BitmapPool instance. A recycled bitmap is handed out once more to a request
 * with the same width, height and config, wiped to transparent. A request that differs in size or
 * config gets a different bitmap, and a zero dimension gives a one-pixel ALPHA_8 bitmap.
 */
package ly.img.android.pesdk.utils

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BitmapPoolTest {
  private val pool = BitmapPool.getInstance()

  @Test
  fun aRecycledBitmapIsHandedOutAgainCleared() {
    val bitmap = pool.getBitmapOfSize(8, 4, Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(Color.RED)
    pool.recycle(bitmap)

    val again = pool.getBitmapOfSize(8, 4, Bitmap.Config.ARGB_8888)
    assertSame(bitmap, again)
    // The pixel was red before recycling, so transparent here shows that the pool clears a bitmap
    // before reusing it.
    assertEquals(Color.TRANSPARENT, again.getPixel(3, 2))
    // The pool held only that one.
    assertNotSame(bitmap, pool.getBitmapOfSize(8, 4, Bitmap.Config.ARGB_8888))
  }

  @Test
  fun bitmapsArePooledBySizeAndConfig() {
    val bitmap = pool.getBitmapOfSize(8, 4, Bitmap.Config.ARGB_8888)
    pool.recycle(bitmap)
    // 4 x 8 has the same pixel count as 8 x 4 but still misses, so the exact width and height must
    // match, not only the area.
    assertNotSame(bitmap, pool.getBitmapOfSize(4, 8, Bitmap.Config.ARGB_8888))
    assertNotSame(bitmap, pool.getBitmapOfSize(8, 4, Bitmap.Config.RGB_565))
    // The two misses left the recycled bitmap in the pool, so the exact match still gets it.
    assertSame(bitmap, pool.getBitmapOfSize(8, 4, Bitmap.Config.ARGB_8888))
  }

  @Test
  fun anEmptySizeGivesAOnePixelBitmap() {
    val bitmap = pool.getBitmapOfSize(0, 5, Bitmap.Config.ARGB_8888)
    assertEquals(1, bitmap.width)
    // The config is ALPHA_8 even though ARGB_8888 was asked for.
    assertEquals(Bitmap.Config.ALPHA_8, bitmap.config)
  }
}
