package media

import android.media.MediaFormat

object FormatUtils {
  /** The value of [key], or [default] when the format lacks it. */
  @JvmStatic
  fun getInt(format: MediaFormat, key: String, default: Int): Int =
    if (format.containsKey(key)) format.getInteger(key) else default
}
