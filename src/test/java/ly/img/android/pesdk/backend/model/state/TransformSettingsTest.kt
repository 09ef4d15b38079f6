/*
 * Checks how TransformSettings keeps the crop on a 1000 × 500 image, how it mirrors and resets the
 * crop, and how it applies the crop when rendering. The handler is built on the Robolectric
 * application, with AppContext attached first. EditorShowState receives the image rect before any
 * test runs. The crop helper then reads the resulting crop back as a plain RectF.
 */
package ly.img.android.pesdk.backend.model.state

import android.app.Application
import android.graphics.Rect
import android.graphics.RectF
import app.AppContext
import ly.img.android.pesdk.backend.model.config.CropPreset
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TransformSettingsTest {
  /**
   * The no-argument constructor is deprecated; the annotation only hides that warning.
   */
  private val list = @Suppress("DEPRECATION") SettingsList()
  private val handler = StateHandler(RuntimeEnvironment.getApplication().also { AppContext.attach(it as Application) }, list)
  private val settings = handler[TransformSettings::class.java]

  init {
    // Every expected rect below is bounded by this 1000 × 500 image rect.
    handler[EditorShowState::class.java].setImageRect(Rect(0, 0, 1000, 500))
  }

  @After
  fun release() = list.release()

  /**
   * Copies the obtained rect into a new RectF and recycles the obtained one, so the asserts
   * compare values only.
   */
  private fun crop() = settings.obtainCropRect().let { RectF(it).also { _ -> it.recycle() } }

  @Test
  fun aCropIsKeptOnTheImageAndInItsFixedAspect() {
    // The requested rect is 600 × 600 and sticks out on two sides. It keeps its 600 width moved to
    // start at x 0, and its height is cut to the image's 500.
    settings.setCropRect(RectF(-200f, 100f, 400f, 700f))
    assertEquals(RectF(0f, 0f, 600f, 500f), crop())

    settings.setCropAspect(CropPreset("imgly_crop_1_1", 1, 1, false))
    // A fixed 1:1 aspect gives the largest square that fits, 500 × 500, centred horizontally at
    // (1000 − 500) / 2 = 250.
    assertEquals(RectF(250f, 0f, 750f, 500f), crop())
    settings.setCropRect(RectF(0f, 0f, 400f, 200f))
    // Under the fixed 1:1 aspect, the 400 × 200 request becomes 200 × 200 around the request's
    // centre (200, 100).
    assertEquals(RectF(100f, 0f, 300f, 200f), crop())
  }

  @Test
  fun flipsMirrorTheCropAndResetShowsTheWholeImageAgain() {
    settings.setCropRect(RectF(100f, 50f, 400f, 200f))
    settings.flipHorizontal()
    // A horizontal flip mirrors x across the 1000-wide image: 1000 − 400 = 600 and 1000 − 100 =
    // 900.
    assertEquals(RectF(600f, 50f, 900f, 200f), crop())
    settings.flipVertical()
    // A vertical flip mirrors y across the 500 height: 500 − 200 = 300 and 500 − 50 = 450.
    assertEquals(RectF(600f, 300f, 900f, 450f), crop())
    // Two flips together count as a 180° rotation, not as a mirror.
    assertFalse(settings.isMirrored())
    assertEquals(180f, settings.rotation)

    settings.resetCrop()
    assertEquals(RectF(0f, 0f, 1000f, 500f), crop())
    assertEquals(0f, settings.rotation)
  }

  @Test
  fun theRenderRectIsCroppedOnlyWhileTheToolIsClosed() {
    settings.setCropRect(RectF(100f, 50f, 400f, 200f))
    val request = RectF(0f, 0f, 1000f, 500f)
    assertEquals(RectF(100f, 50f, 400f, 200f), RectF(settings.toRenderRect(request)))
    settings.setToolActive(true)
    // While the tool is active, the request comes back uncropped.
    assertEquals(request, RectF(settings.toRenderRect(request)))
  }
}
