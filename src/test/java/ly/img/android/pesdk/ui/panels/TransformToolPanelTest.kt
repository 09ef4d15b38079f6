/*
 * Tests the transform tool on a 40x30 photo made of four solid colour quadrants, with native
 * Robolectric graphics so that bitmaps hold real pixels. Before each test, the editor starts on
 * the photo and the transform tool is opened from the main option list. Each test acts through
 * aspect items, the flip buttons or the angle slider, then reads TransformSettings, the stage
 * drawn into a bitmap, or an exported file. assertQuadrants samples one pixel inside three of the
 * 20x15 quadrants, so a flip or a turn shows up as different colours.
 */
package ly.img.android.pesdk.ui.panels

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.view.View
import ly.img.android.R
import ly.img.android.pesdk.backend.model.config.CropPreset
import ly.img.android.opengl.canvas.GlThreadUtils
import ly.img.android.pesdk.backend.model.TestEditor
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.item.CropAspectItem
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem
import ly.img.android.pesdk.ui.panels.item.ToolItem
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.pesdk.ui.panels.item.IdentifiedItem
import ly.img.android.pesdk.ui.widgets.AdjustSlider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TransformToolPanelTest {
  @get:Rule
  val folder = TemporaryFolder()
  private lateinit var editor: EditorRun
  private lateinit var transform: TransformSettings

  @Before
  fun openTheTool() {
    // A photo of four quadrants: red, green above blue, yellow.
    val photo = folder.newFile("photo.png")
    // Row-major 2x2: red and green form the top row, blue and yellow the bottom row.
    val quadrants = Bitmap.createBitmap(intArrayOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW), 2, 2, Bitmap.Config.ARGB_8888)
    // Scaling without filtering makes each source pixel a solid 20x15 block, with no blended
    // colours at the borders.
    photo.outputStream().use { Bitmap.createScaledBitmap(quadrants, 40, 30, false).compress(Bitmap.CompressFormat.PNG, 100, it) }
    editor = EditorRun { it.getSettings(LoadSettings::class.java).source = Uri.fromFile(photo) }
    transform = editor.stateHandler[TransformSettings::class]
    editor.clickItem(R.id.imgly_option_list) { it is ToolItem && it.id == "imgly_tool_transform" }
  }

  @After
  fun release() = editor.release()

  /**
   * Copies the obtained rect into a new RectF and recycles the obtained one, so the returned value
   * stays usable.
   */
  private fun crop() = transform.obtainCropRect().let { RectF(it).also { _ -> it.recycle() } }

  /** Leaves the tool and shows the stage in a view of the image's size. */
  private fun leaveTheTool(): View {
    editor.accept()
    return editorView()
  }

  /** Shows the stage in a view of the image's width and [height]. */
  private fun editorView(height: Int = 30) = (editor.stateHandler[EditorShowState::class].editorView as View).apply {
    // The width is always 40, the image's width; only the height varies.
    measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(0, 0, 40, height)
  }

  private fun stage(view: View): Bitmap {
    val rendered = CountDownLatch(1)
    // The stage is drawn only after the GL thread has run a task posted behind earlier GL work, so
    // that work finishes before drawing.
    GlThreadUtils.runOnGlThread { rendered.countDown() }
    rendered.await()
    return Bitmap.createBitmap(40, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
  }

  /**
   * Writes the export to a new file in the temp folder and decodes that file back into a bitmap.
   */
  private fun export(): Bitmap = BitmapFactory.decodeFile(TestEditor.export(editor.stateHandler, folder.newFile()).path)

  private fun assertQuadrants(image: Bitmap, topLeft: Int, topRight: Int, bottomLeft: Int) {
    // (5,5), (35,5) and (5,25) lie inside the top-left, top-right and bottom-left quadrants of
    // 20x15 px each.
    assertEquals(listOf(topLeft, topRight, bottomLeft), listOf(image.getPixel(5, 5), image.getPixel(35, 5), image.getPixel(5, 25)))
  }

  private fun clickAspect(id: String) = editor.clickItem(R.id.imgly_option_list) { it is IdentifiedItem && it.id == id }

  @Test
  fun oneToOneMakesTheCropSquareAndResetRestoresTheWholeImage() {
    clickAspect("imgly_crop_1_1")
    // 1:1 on 40x30 gives a 30x30 crop centred horizontally: (40 - 30) / 2 = 5, so x runs from 5 to
    // 35.
    assertEquals(RectF(5f, 0f, 35f, 30f), crop())

    clickAspect("imgly_crop_reset")
    // Reset sets the free crop and restores the whole 40x30 image.
    assertSame(CropPreset.FREE_CROP, transform.cropAspect)
    assertEquals(RectF(0f, 0f, 40f, 30f), crop())
  }

  @Test
  fun anAspectSetElsewhereIsSelectedInTheListAlsoInTheOtherFormOfItsPair() {
    // The aspect is set on the settings, not through the list, so the selection in the list has to
    // follow the settings.
    transform.setCropAspect(editor.stateHandler[AssetConfig::class].findAsset(CropPreset::class.java, "imgly_crop_9_16")!!)
    editor.idle()
    val adapter = editor.view<RecyclerView>(R.id.imgly_option_list).adapter as ItemAdapter
    val selected = adapter.getItem(adapter.selectedPosition) as ToggleAspectItem
    assertEquals("imgly_crop_9_16", selected.id)
    // 9:16 at full height 30 is 30 * 9 / 16 = 16.875 wide. It is centred at (40 - 16.875) / 2 =
    // 11.5625, so it ends at 28.4375.
    assertEquals(RectF(11.5625f, 0f, 28.4375f, 30f), crop())
  }

  @Test
  fun aPairShowsTheNameOfTheFormItIsIn() {
    val presets = editor.stateHandler[AssetConfig::class].getAssetRegistry(CropPreset::class.java)
    // The first form has its own name set; the second does not; the third's id has no preset.
    val pair = ToggleAspectItem(CropAspectItem("imgly_crop_16_9").apply { name = "Wide" }, CropAspectItem("imgly_crop_9_16"), CropAspectItem("no_preset"))
    assertEquals("Wide", pair.getDisplayName(presets))
    pair.selectNext()
    // The second form has no name of its own, so the shown name comes from its preset in the
    // registry.
    assertEquals("9 : 16", pair.getDisplayName(presets))
    pair.selectNext()
    // A form whose id has no preset gives no name.
    assertNull(pair.getDisplayName(presets))
  }

  @Test
  fun flipsAndStraightensBySliderValueWithTheSignShownForTheMirroredImage() {
    editor.view<View>(R.id.imgly_flip_horizontal).performClick()
    editor.idle()
    assertTrue(transform.isMirrored())

    val slider = editor.view<AdjustSlider>(R.id.imgly_angle_slider)
    slider.setValue(10f)
    // While the image is mirrored, the slider's 10 is stored with the opposite sign.
    assertEquals(-10f, transform.fineRotation, 0.01f)

    editor.view<View>(R.id.imgly_flip_vertical).performClick()
    editor.idle()
    assertFalse(transform.isMirrored())
    // The two flips together leave the image unmirrored with a rotation of 170, which is 180 plus
    // the fine -10.
    assertEquals(170f, transform.rotation, 0.01f)
    // Unmirrored, the slider shows the fine rotation as it is.
    assertEquals(-10f, slider.value, 0.1f)
  }

  @Test
  fun flipVerticalTurnsAndMirrorsTheStageAndTheExport() {
    editor.view<View>(R.id.imgly_flip_vertical).performClick()
    val view = leaveTheTool()
    // A vertical flip swaps the rows, so blue and yellow move to the top and red to the bottom
    // left.
    assertQuadrants(stage(view), Color.BLUE, Color.YELLOW, Color.RED)
    assertQuadrants(export(), Color.BLUE, Color.YELLOW, Color.RED)
  }

  @Test
  fun straighteningTurnsTheImageInTheExportUnderTheCrop() {
    // The slider is set directly; the next line then leaves the tool, which the export reads
    // after.
    editor.view<AdjustSlider>(R.id.imgly_angle_slider).setValue(22.5f)
    leaveTheTool()
    val result = export()
    // The crop keeps its size; the image turns clockwise under it, so the red left of the top edge's middle moves
    // right of it, the yellow at the bottom left of it, and the crop's corner is off the image.
    assertEquals(listOf(40, 30), listOf(result.width, result.height))
    // getPixel gives 0 where the export is fully transparent.
    assertEquals(listOf(Color.RED, Color.YELLOW, 0), listOf(result.getPixel(22, 2), result.getPixel(17, 27), result.getPixel(0, 0)))
  }

  @Test
  fun theStageTurnsWithTheStraightenSlider() {
    val view = editorView()
    // (22, 5) lies just right of the middle, in the green top-right quadrant, until the turn
    // brings red there.
    assertEquals(Color.GREEN, stage(view).getPixel(22, 5))
    editor.view<AdjustSlider>(R.id.imgly_angle_slider).setValue(22.5f)
    assertEquals(Color.RED, stage(view).getPixel(22, 5))
  }

  @Test
  fun outsideTheToolTheStageShowsTheTurnedImageCutToTheCrop() {
    editor.view<AdjustSlider>(R.id.imgly_angle_slider).setValue(22.5f)
    editor.accept()
    // The crop fills rows 15 to 45; the turned image's top left corner reaches up to row 8.
    val stage = stage(editorView(60))
    assertEquals(listOf(Color.RED, 0), listOf(stage.getPixel(10, 16), stage.getPixel(10, 12)))
  }
}
