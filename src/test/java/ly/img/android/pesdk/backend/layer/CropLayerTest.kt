package ly.img.android.pesdk.backend.layer

import android.app.Application
import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.AppContext
import ly.img.android.pesdk.backend.model.config.CropPreset
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.views.p_2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CropLayerTest {
  private val context: Context = RuntimeEnvironment.getApplication().also { AppContext.attach(it as Application) }
  private val settingsList = @Suppress("DEPRECATION") SettingsList()
  private val handler = StateHandler(context, settingsList)
  private val transformSettings = handler[TransformSettings::class.java]

  @After
  fun release() = settingsList.release()

  /** The editor's view over a 1000×500 image, shown at scale 1. */
  private fun editorView(): p_2 {
    handler[EditorShowState::class.java].setImageRect(Rect(0, 0, 1000, 500))
    return p_2(context).apply {
      measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
      layout(0, 0, 1000, 500)
    }
  }

  private fun drag(view: View, vararg points: Float) {
    val downTime = SystemClock.uptimeMillis()
    for (i in points.indices step 2) {
      val action = when (i) {
        0 -> MotionEvent.ACTION_DOWN
        points.size - 2 -> MotionEvent.ACTION_UP
        else -> MotionEvent.ACTION_MOVE
      }
      view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 50L, action, points[i], points[i + 1], 0))
      shadowOf(Looper.getMainLooper()).idle()
    }
  }

  @Test
  fun draggingACornerChangesTheCropAndKeepsTheFixedAspect() {
    val view = editorView()
    transformSettings.setCropAspect(CropPreset("imgly_crop_1_1", 1, 1, false))
    transformSettings.setToolActive(true)

    drag(view, 750f, 500f, 730f, 490f, 700f, 440f, 700f, 440f)

    val crop = transformSettings.obtainCropRect()
    assertEquals(RectF(250f, 0f, 695f, 445f), RectF(crop))
    crop.recycle()
  }
}
