package ly.img.android.pesdk.ui.panels

import android.graphics.RectF
import android.view.View
import ly.img.android.R
import ly.img.android.pesdk.backend.model.config.CropPreset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem
import ly.img.android.pesdk.ui.panels.item.ToolItem
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.pesdk.ui.panels.item.IdentifiedItem
import ly.img.android.pesdk.ui.widgets.AdjustSlider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransformToolPanelTest {
  private lateinit var editor: EditorRun
  private lateinit var transform: TransformSettings

  @Before
  fun openTheTool() {
    editor = EditorRun()
    transform = editor.stateHandler[TransformSettings::class]
    editor.clickItem(R.id.imgly_option_list) { it is ToolItem && it.id == "imgly_tool_transform" }
  }

  @After
  fun release() = editor.release()

  private fun crop() = transform.obtainCropRect().let { RectF(it).also { _ -> it.recycle() } }

  private fun clickAspect(id: String) = editor.clickItem(R.id.imgly_option_list) { it is IdentifiedItem && it.id == id }

  @Test
  fun oneToOneMakesTheCropSquareAndResetRestoresTheWholeImage() {
    clickAspect("imgly_crop_1_1")
    assertEquals(RectF(5f, 0f, 35f, 30f), crop())

    clickAspect("imgly_crop_reset")
    assertSame(CropPreset.FREE_CROP, transform.cropAspect)
    assertEquals(RectF(0f, 0f, 40f, 30f), crop())
  }

  @Test
  fun anAspectSetElsewhereIsSelectedInTheListAlsoInTheOtherFormOfItsPair() {
    transform.setCropAspect(editor.stateHandler[AssetConfig::class].findAsset(CropPreset::class.java, "imgly_crop_9_16")!!)
    editor.idle()
    val adapter = editor.view<RecyclerView>(R.id.imgly_option_list).adapter as ItemAdapter
    val selected = adapter.getItem(adapter.selectedPosition) as ToggleAspectItem
    assertEquals("imgly_crop_9_16", selected.id)
    assertEquals(RectF(11.5625f, 0f, 28.4375f, 30f), crop())
  }

  @Test
  fun flipsAndStraightensBySliderValueWithTheSignShownForTheMirroredImage() {
    editor.view<View>(R.id.imgly_flip_horizontal).performClick()
    editor.idle()
    assertTrue(transform.isMirrored())

    val slider = editor.view<AdjustSlider>(R.id.imgly_angle_slider)
    slider.setValue(10f)
    assertEquals(-10f, transform.fineRotation, 0.01f)

    editor.view<View>(R.id.imgly_flip_vertical).performClick()
    editor.idle()
    assertFalse(transform.isMirrored())
    assertEquals(170f, transform.rotation, 0.01f)
    // Unmirrored, the slider shows the fine rotation as it is.
    assertEquals(-10f, slider.value, 0.1f)
  }
}
