package ly.img.android.pesdk.utils

/**
 * The state a [DecoderThread] hands to its loop: the loop runs while [isRunning], and
 * [waitForWake] pauses it until the thread is woken.
 */
class AudioLoop {
  @Volatile
  var isRunning = true

  /**
   * Whether the loop may sleep now. A wake clears it, so that a wake before the wait is not lost;
   * each wait sets it again.
   */
  @Volatile
  var isWait = false

  val lock = Object()

  /**
   * Waits until woken, at most a second, so that a loop checks its state now and then.
   */
  fun waitForWake() {
    synchronized(lock) {
      if (isRunning && isWait) {
        try {
          lock.wait(1000)
        } catch (ignored: InterruptedException) {
        }
      }
      isWait = true
    }
  }

  fun wake() {
    synchronized(lock) {
      isWait = false
      lock.notifyAll()
    }
  }
}
