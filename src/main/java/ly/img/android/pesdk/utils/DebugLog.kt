/*
 * Forwards a message to Android's debug log under the given tag.
 */
package ly.img.android.pesdk.utils

import android.util.Log

object DebugLog {
  @JvmStatic
  fun log(tag: String, message: String) {
    Log.d(tag, message)
  }
}
