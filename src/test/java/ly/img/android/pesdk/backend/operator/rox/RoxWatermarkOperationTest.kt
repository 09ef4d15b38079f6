/*
 * Exports a blue PNG with a red watermark taken from WatermarkSettings, then samples pixels of the
 * decoded result to check where the watermark sits and how large it is. The editor and both images
 * come from TestEditor. The export writes the result file and returns it.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import app.ContextProvider
import java.io.File
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.TestEditor
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.WatermarkSettings
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RoxWatermarkOperationTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun watermarkSitsAtItsAlignmentInsetAndSize() {
        Robolectric.setupContentProvider(ContextProvider::class.java)
        val handler = TestEditor.photoEditor(folder.newFile(), Bitmap.CompressFormat.PNG, Color.BLUE)
        val mark = folder.newFile().also { TestEditor.image(it, 10, 5, Bitmap.CompressFormat.PNG, Color.RED) }
        // The export is PNG so the sampled colours come back exact, with no lossy compression.
        handler[PhotoEditorSaveSettings::class].setImageExportFormat(ImageExportFormat.PNG)
        handler[WatermarkSettings::class].also {
            it.watermarkImage = ImageSource.create(Uri.fromFile(mark))
            it.alignment = WatermarkSettings.Alignment.BOTTOM_RIGHT
            it.inset = 0.1f
            // The inset of 0.1 and the size of 0.5 are fractions of the shorter side, giving 3 and
            // 15. The 10 × 5 mark keeps its 2:1 shape, so it is 15 wide and 7.5 tall.
            it.size = 0.5f
        }

        val result = BitmapFactory.decodeFile(TestEditor.export(handler, File(folder.root, "result")).path)

        // The image's shorter side is 30: the watermark is 15 × 7.5, 3 from the right and bottom edges.
        assertEquals(Color.RED, result.getPixel(30, 22))
        // This pixel is on the mark's rows but at x 20, which lies left of the mark.
        assertEquals(Color.BLUE, result.getPixel(20, 22))
        // y 18 lies above the mark's top edge at 19.5.
        assertEquals(Color.BLUE, result.getPixel(30, 18))
        // This pixel lies in the inset below and to the right of the mark.
        assertEquals(Color.BLUE, result.getPixel(38, 28))
    }
}
