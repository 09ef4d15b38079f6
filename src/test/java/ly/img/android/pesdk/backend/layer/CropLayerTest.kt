/*
 * Drags a crop corner through EditorFixture with the transform tool active and a 1:1 crop preset,
 * then checks the crop rect the drag leaves.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.RectF
import ly.img.android.pesdk.backend.model.config.CropPreset
import ly.img.android.pesdk.backend.model.state.TransformSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CropLayerTest {
  private val editor = EditorFixture()
  private val transformSettings = editor.handler[TransformSettings::class.java]

  @After
  fun release() = editor.release()

  @Test
  fun draggingACornerChangesTheCropAndKeepsTheFixedAspect() {
    editor.view
    transformSettings.setCropAspect(CropPreset("imgly_crop_1_1", 1, 1, false))
    transformSettings.setToolActive(true)

    editor.drag(750f, 500f, 730f, 490f, 700f, 440f, 700f, 440f)

    val crop = transformSettings.obtainCropRect()
    // 695 - 250 and 445 - 0 are both 445, so the fixed 1:1 aspect holds.
    assertEquals(RectF(250f, 0f, 695f, 445f), RectF(crop))
    // The obtained rect goes back to its pool.
    crop.recycle()
  }
}
