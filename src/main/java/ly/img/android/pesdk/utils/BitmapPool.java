package ly.img.android.pesdk.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.LruCache;

import java.util.LinkedHashSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import geometry.Size;

public class BitmapPool {
  private static final BitmapPool INSTANCE = new BitmapPool();
  private LruCache<Size, LinkedHashSet<Bitmap>> cache;

  private static final Lock lock = new ReentrantLock();

  private BitmapPool() {
    // The cache budget is a tenth of the maximum heap, measured by sizeOf below.
    int size = Math.min((int) (Runtime.getRuntime().maxMemory() / 10), Integer.MAX_VALUE - 1);
    cache = new LruCache<Size, LinkedHashSet<Bitmap>>(size) {
      @Override
      protected int sizeOf(Size key, LinkedHashSet<Bitmap> value) {
        // The cost is four bytes per pixel for every bitmap of that size, whatever the config.
        return key.width * key.height * value.size() * 4;
      }
    };
  }

  public static BitmapPool getInstance() {
    return INSTANCE;
  }

  /**
   * @param width  the width in pixel of the bitmap.
   * @param height the height in pixel of the bitmap.
   * @param config the {@link Bitmap.Config} of the bitmap
   * @return a cached bitmap or a new if a cached bitmap does not exist
   */
  public Bitmap getBitmapOfSize(int width, int height, Bitmap.Config config) {
    return getBitmapForKey(new Size(width, height, config));
  }

  /**
   * @param size a {@link Size} that describe the dimensions of the bitmap
   * @return a cached bitmap or a new if a cached bitmap does not exist
   */
  public Bitmap getBitmapForKey(Size size) {
    Bitmap result = findCachedBitmap(size);
    if (result == null) {
      // Bitmap.createBitmap rejects zero or negative dimensions, so a 1x1 ALPHA_8 bitmap is
      // returned instead.
      if (size.width <= 0 || size.height <= 0) {
        result = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
      } else {
        result = Bitmap.createBitmap(size.width, size.height, size.config);
      }
    } else {
      // A reused bitmap is cleared so no earlier pixels show through.
      result.eraseColor(Color.TRANSPARENT);
    }
    return result;
  }

  /**
   * Takes a pooled bitmap of this size and config out of the cache; null if there is none.
   *
   * @param size an object that can describe the dimensions of an {@link Bitmap.Config}.
   */
  public Bitmap findCachedBitmap(Size size) {
    lock.lock();
    try {
      // Taken out before the set changes and put back after, so the cache measures it anew.
      LinkedHashSet<Bitmap> bitmaps = cache.remove(size);
      if (bitmaps == null) {
        return null;
      }
      Bitmap bitmap = bitmaps.iterator().next();
      bitmaps.remove(bitmap);
      if (!bitmaps.isEmpty()) {
        cache.put(size, bitmaps);
      }
      return bitmap;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Gives a bitmap that is no longer used to the pool, for a later request of its size and config.
   */
  public void recycle(Bitmap bitmap) {
    Size size = new Size(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    lock.lock();
    try {
      LinkedHashSet<Bitmap> bitmaps = cache.remove(size);
      if (bitmaps == null) {
        bitmaps = new LinkedHashSet<>();
      }
      bitmaps.add(bitmap);
      cache.put(size, bitmaps);
    } finally {
      lock.unlock();
    }
  }
}
