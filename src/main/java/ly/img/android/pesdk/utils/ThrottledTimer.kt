package ly.img.android.pesdk.utils

import android.os.Handler
import android.os.Looper

/**
 * Calls its listener with [value] on the main thread once a scheduled delay has passed. While a
 * call is pending, further schedules are dropped, so the listener runs at most once per delay.
 */
class ThrottledTimer<T>(private val value: T) {
  private val handler = Handler(Looper.getMainLooper())
  private var listener: ThrottleListener<T>? = null
  @Volatile
  private var pending = false

  private val fire = Runnable {
    pending = false
    listener?.onTimeout(value)
  }

  /**
   * Sets the listener and returns this timer typed by it.
   */
  @Suppress("UNCHECKED_CAST")
  fun <R> setListener(listener: ThrottleListener<R>): ThrottledTimer<R> {
    this.listener = listener as ThrottleListener<T>
    return this as ThrottledTimer<R>
  }

  fun schedule(delayInMillis: Int) {
    if (!pending) {
      pending = true
      handler.postDelayed(fire, delayInMillis.toLong())
    }
  }

  interface ThrottleListener<T> {
    fun onTimeout(value: T)
  }
}
