/*
 * Builds a real editor under Robolectric for layer tests. It writes the image to a temporary PNG
 * and points the LoadSettings source at that file. It then builds a StateHandler around those
 * settings. The view is created lazily: its first access loads the source, sets the image rect and
 * lays out a 1000×500 EditorView. The touch helpers send events to that view and then drain the
 * main looper, so every state change has run before the test checks it. Tests call release after
 * each case to free the settings list and delete the temporary file.
 */
package ly.img.android.pesdk.backend.layer

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.AppContext
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import ly.img.android.opengl.canvas.GlThreadUtils
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.views.EditorView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An editor with a 1000×500 image (blank, or [image]) shown at scale 1 in its 1000×500 view.
 */
class EditorFixture(image: Bitmap = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)) {
  /**
   * Property initializers run in order, so the app context is attached before the handler below is
   * built with it.
   */
  val context: Context = RuntimeEnvironment.getApplication().also { AppContext.attach(it as Application) }
  private val source = File.createTempFile("editor", ".png").also { file ->
    file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
  }
  /**
   * The source URI has to be set before the handler exists, because the handler is built from this
   * list.
   */
  private val settingsList = @Suppress("DEPRECATION") SettingsList().also {
    it.getSettings(LoadSettings::class.java).source = Uri.fromFile(source)
  }
  val handler = StateHandler(context, settingsList)

  /**
   * First access loads the source and sets the image rect before the view is created. Tests read
   * this property before adding layers so that both have happened.
   */
  val view: EditorView by lazy {
    handler[LoadState::class.java].loadSource()
    handler[EditorShowState::class.java].setImageRect(Rect(0, 0, 1000, 500))
    EditorView(context).apply {
      measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
      layout(0, 0, 1000, 500)
    }
  }

  fun release() {
    settingsList.release()
    source.delete()
  }

  /** One finger down at the first point, moved through the others and lifted at the last. */
  fun drag(vararg points: Float) {
    val downTime = SystemClock.uptimeMillis()
    // The values are read as x, y pairs and i points at each x. With six values, i is 0 (DOWN), 2
    // (MOVE) and 4 (UP), and the event times are 0, 300 and 600 ms after downTime. With four
    // values it is DOWN then UP, which is a tap.
    for (i in points.indices step 2) {
      // The branches are tested in order, so with only one point the event is DOWN and no UP is
      // sent.
      val action = when (i) {
        0 -> MotionEvent.ACTION_DOWN
        points.size - 2 -> MotionEvent.ACTION_UP
        else -> MotionEvent.ACTION_MOVE
      }
      touch(MotionEvent.obtain(downTime, downTime + i * 150L, action, points[i], points[i + 1], 0))
    }
  }

  fun touch(event: MotionEvent) {
    view.dispatchTouchEvent(event)
    idle()
  }

  /**
   * Runs every task queued on the paused main looper.
   */
  fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /** Renders a frame on the GL thread and draws the view, as the screen would. */
  fun showFrame() {
    view.requestRender()
    val rendered = CountDownLatch(1)
    // The latch is counted down by a runnable posted to the GL thread, which runs after the render
    // request has been made.
    GlThreadUtils.runOnGlThread(Runnable { rendered.countDown() })
    // The result of await is not checked, so after 5 s the method goes on even if the runnable has
    // not run.
    rendered.await(5, TimeUnit.SECONDS)
    idle()
    // Draws into a throwaway bitmap the size of the view.
    view.draw(Canvas(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)))
    idle()
  }
}
