/*
 * Converts a count between TimeUnits through TimeUnit.convert, which truncates and saturates on
 * overflow.
 */
package ly.img.android.pesdk.utils

import java.util.concurrent.TimeUnit

object TimeConverter {
  @JvmStatic
  fun convert(value: Long, from: TimeUnit, to: TimeUnit): Long = to.convert(value, from)
}
