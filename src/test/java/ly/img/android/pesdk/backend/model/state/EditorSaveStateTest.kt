/*
 * Exports small photo edits with TestEditor and checks the written files and MediaStore calls.
 * Each test makes a 40×30 source in a temporary folder and loads it. The tests check the output
 * size after a crop or a square preset, and the output format. They check how the format is chosen
 * from the source, a preview-only setting or an explicit choice. They check the name of the
 * temporary output file, and that a gallery output is inserted as pending and then cleared. They
 * also check the progress values and the export-done event.
 */
package ly.img.android.pesdk.backend.model.state

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.provider.MediaStore
import app.AppContext
import app.ContextProvider
import constant.ExportFormat
import java.io.File
import java.util.Calendar
import java.util.Collections
import ly.img.android.pesdk.backend.model.TestEditor
import ly.img.android.pesdk.backend.model.config.CropPreset
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.state.manager.StateChangeListener
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorSaveStateTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun attachContext() {
        Robolectric.setupContentProvider(ContextProvider::class.java)
    }

    /**
     * Each call writes a new source file in the given format.
     */
    private fun editor(format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG) = TestEditor.photoEditor(folder.newFile(), format)

    private fun export(handler: StateHandler, progress: ProgressState.ProgressListener? = null) =
        TestEditor.export(handler, File(folder.root, "result"), progress)

    private fun bounds(file: File) = BitmapFactory.Options().also {
        // Only the header is decoded: decodeFile fills in the size and MIME type, and the returned
        // bitmap is discarded.
        it.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.path, it)
    }

    @Test
    fun exportWritesTheCropInTheSourceFormatOrTheChosenOne() {
        val handler = editor()
        // The crop spans 10..30 across and 5..25 down, which is 20 × 20 px.
        handler[TransformSettings::class].setCropRect(RectF(10f, 5f, 30f, 25f))
        val jpeg = bounds(export(handler))
        assertEquals("image/jpeg", jpeg.outMimeType)
        assertEquals(20, jpeg.outWidth)
        assertEquals(20, jpeg.outHeight)

        // The format is changed after the first export, so the second export writes a PNG.
        handler[PhotoEditorSaveSettings::class].setImageExportFormat(ImageExportFormat.PNG)
        assertEquals("image/png", bounds(export(handler)).outMimeType)
    }

    @Test
    fun squareCropPresetExportsASquare() {
        val handler = editor()
        val square = handler[AssetConfig::class].findAsset(CropPreset::class.java, "imgly_crop_1_1")!!
        // A 1:1 crop of the 40×30 image is limited by the 30 px height, which gives 30×30.
        handler[TransformSettings::class].setCropAspect(square)
        val result = bounds(export(handler))
        assertEquals(30, result.outWidth)
        assertEquals(30, result.outHeight)
    }

    @Test
    fun autoFormatFollowsTheSourceUnlessOnlyAPreviewIsMadeAndAFormatSetStays() {
        // States hold their handler weakly: each handler is kept until its last use.
        val pngHandler = editor(Bitmap.CompressFormat.PNG)
        val png = pngHandler[EditorSaveState::class]
        // The export state is cleared before each exportFormat read, so the format is worked out
        // again from the current settings.
        png.clearExportState()
        assertEquals(ExportFormat.IMAGE_PNG, png.exportFormat())
        // The handler has to stay reachable up to here, after the last use of its state.
        java.lang.ref.Reference.reachabilityFence(pngHandler)

        val handler = editor()
        val saveState = handler[EditorSaveState::class]
        // The source is a JPEG, but with preview only set, PNG is expected.
        handler[EditorShowState::class].isPreviewOnly = true
        saveState.clearExportState()
        assertEquals(ExportFormat.IMAGE_PNG, saveState.exportFormat())

        // An explicit format wins over the preview-only choice.
        handler[PhotoEditorSaveSettings::class].setImageExportFormat(ImageExportFormat.JPEG)
        saveState.clearExportState()
        assertEquals(ExportFormat.IMAGE_JPEG, saveState.exportFormat())
    }

    @Test
    fun tempOutputIsANewFileOfTheFormat() {
        val handler = editor()
        val saveState = handler[EditorSaveState::class]
        // No output is set, so the export start picks a temporary file. The file exists as soon as
        // the export has started.
        saveState.startExportToOutput(Robolectric.buildActivity(Activity::class.java).get(), {}, {})
        java.lang.ref.Reference.reachabilityFence(handler)
        val file = File(saveState.resultUri!!.path!!)
        assertTrue(file.exists() && file.name.startsWith("imgly_") && file.name.endsWith(".jpg"))
    }

    @Test
    fun galleryOutputIsAPendingMediaStoreEntryShownWhenTheExportIsDone() {
        val handler = editor()
        // The <yyyy> token is expected to become the current year, and .jpg is added for the JPEG
        // format.
        handler[PhotoEditorSaveSettings::class].setOutputToGallery("Edited", "photo_<yyyy>")
        val saveState = handler[EditorSaveState::class]
        var succeeded = false
        saveState.startExportToOutput(Robolectric.buildActivity(Activity::class.java).get(), {}, { succeeded = true })
        // The success callback has already run when the export start returns.
        assertTrue(succeeded)
        val resolver = shadowOf(AppContext.getContext().contentResolver)
        // single() also asserts that exactly one row was inserted.
        val inserted = resolver.insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserted.uri)
        val year = Calendar.getInstance().get(Calendar.YEAR)
        assertEquals("photo_$year.jpg", inserted.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertEquals("Pictures/Edited", inserted.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        // The row stays pending while the export runs.
        assertEquals(1, inserted.contentValues.getAsInteger(MediaStore.MediaColumns.IS_PENDING))

        // Marks the export as done, which updates the same row with IS_PENDING set to 0.
        saveState.notifyExportDone()
        val updated = resolver.updateStatements.single()
        assertEquals(saveState.resultUri, updated.uri)
        assertEquals(0, updated.contentValues.getAsInteger(MediaStore.MediaColumns.IS_PENDING))
    }

    @Test
    fun exportReportsItsProgressAndFiresExportDone() {
        val handler = editor()
        // The export reports from a background thread, so both lists are synchronized.
        val events = Collections.synchronizedList(ArrayList<String>())
        // States hold their listeners weakly: the test keeps its own until the end.
        val listener = StateChangeListener { events.add(it) }
        handler[EditorSaveState::class].addCallback(listener)
        val progress = Collections.synchronizedList(ArrayList<Float>())
        export(handler) { progress.add(it) }
        // Only the start and end values, 0 and 1, are expected for this small image.
        assertEquals(listOf(0f, 1f), progress)
        assertTrue(events.contains("EditorSaveState.EXPORT_DONE"))
        handler[EditorSaveState::class].removeCallback(listener)
    }
}
