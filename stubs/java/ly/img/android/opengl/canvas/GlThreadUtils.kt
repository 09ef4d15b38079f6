// Stand-in for the GL context's thread and lifecycle (GPU rendering is not rebuilt): GL-thread work runs
// on one worker thread; the stand-in context is never lost, so onRelease and onRebound are not called by it.
package ly.img.android.opengl.canvas

import java.util.concurrent.Executors

open class GlThreadUtils {
  open fun onRelease() {}

  open fun onRebound() {}

  companion object {
    private val glThread = Executors.newSingleThreadExecutor { Thread(it, "GLThread").apply { isDaemon = true } }

    @JvmStatic
    fun runOnGlThread(runnable: Runnable) {
      glThread.execute(runnable)
    }
  }
}
