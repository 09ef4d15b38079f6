package ly.img.android.pesdk.utils

/**
 * A thread that runs [loop] once with its [AudioLoop]; the loop goes on while the loop state runs.
 */
class DecoderThread(name: String, private val loop: (AudioLoop) -> Unit) : Thread(name) {
  private val audioLoop = AudioLoop()

  override fun run() {
    loop(audioLoop)
  }

  fun wake() = audioLoop.wake()

  /**
   * Wakes the loop and waits until the thread has ended. With [stopLoop] the loop is told to stop;
   * without, it is left to end by itself.
   */
  @JvmOverloads
  fun terminate(stopLoop: Boolean = true) {
    if (stopLoop) audioLoop.isRunning = false
    wake()
    if (currentThread() !== this) join()
  }
}
