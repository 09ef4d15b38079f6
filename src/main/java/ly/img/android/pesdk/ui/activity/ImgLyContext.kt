package ly.img.android.pesdk.ui.activity

import android.content.Intent
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * The editor's host, as its views and panels see it.
 */
interface ImgLyContext {
  val stateHandler: StateHandler

  /**
   * Starts the intent's activity and hands its result to the callback.
   */
  fun launchForResult(intent: Intent, callback: ResultCallback)

  fun interface ResultCallback {
    fun onResult(resultCode: Int, data: Intent?)
  }
}
