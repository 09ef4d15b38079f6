package ly.img.android.pesdk.backend.model.state

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import app.ContextProvider
import java.io.File
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import ly.img.android.pesdk.backend.model.config.CropPreset
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateChangeListener
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorSaveStateTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val lists = ArrayList<SettingsList>()

    @Before
    fun attachContext() {
        Robolectric.setupContentProvider(ContextProvider::class.java)
    }

    @After
    fun release() = lists.forEach { it.release() }

    /** An editor of a 40 × 30 JPEG made here, whose export goes to a file. */
    private fun editor(): StateHandler {
        val source = folder.newFile("source.jpg")
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        source.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val handler = StateHandler(null, SettingsList().also { lists.add(it) })
        handler[LoadSettings::class].source = Uri.fromFile(source)
        handler[LoadState::class].loadSource()
        handler[EditorShowState::class].setImageRect(Rect(0, 0, 40, 30))
        return handler
    }

    /** Exports as the editor's accept does: picks the output, then renders in the background. */
    private fun export(handler: StateHandler, progress: ProgressState.ProgressListener? = null): File {
        val output = File(folder.root, "result")
        handler[PhotoEditorSaveSettings::class].setOutputToUri(Uri.fromFile(output))
        val saveState = handler[EditorSaveState::class]
        saveState.startExportToOutput(Robolectric.buildActivity(Activity::class.java).get(), {}, {})
        val done = CountDownLatch(1)
        saveState.exportBackground(null, object : EditorSaveState.ExportCallback {
            override fun onExportFinished(stateHandler: StateHandler, sourceUri: Uri?, resultUri: Uri?) = done.countDown()
        }, progress)
        assertTrue(done.await(20, TimeUnit.SECONDS))
        return output
    }

    private fun bounds(file: File) = BitmapFactory.Options().also {
        it.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.path, it)
    }

    @Test
    fun exportWritesTheCropInTheSourceFormatOrTheChosenOne() {
        val handler = editor()
        handler[TransformSettings::class].setCropRect(RectF(10f, 5f, 30f, 25f))
        val jpeg = bounds(export(handler))
        assertEquals("image/jpeg", jpeg.outMimeType)
        assertEquals(20, jpeg.outWidth)
        assertEquals(20, jpeg.outHeight)

        handler[PhotoEditorSaveSettings::class].setImageExportFormat(ImageExportFormat.PNG)
        assertEquals("image/png", bounds(export(handler)).outMimeType)
    }

    @Test
    fun squareCropPresetExportsASquare() {
        val handler = editor()
        val square = handler[AssetConfig::class].findAsset(CropPreset::class.java, "imgly_crop_1_1")!!
        handler[TransformSettings::class].setCropAspect(square)
        val result = bounds(export(handler))
        assertEquals(30, result.outWidth)
        assertEquals(30, result.outHeight)
    }

    @Test
    fun exportReportsItsProgressAndFiresExportDone() {
        val handler = editor()
        val events = Collections.synchronizedList(ArrayList<String>())
        handler[EditorSaveState::class].addCallback(StateChangeListener { events.add(it) })
        val progress = Collections.synchronizedList(ArrayList<Float>())
        export(handler) { progress.add(it) }
        assertEquals(listOf(0f, 1f), progress)
        assertTrue(events.contains("EditorSaveState.EXPORT_DONE"))
    }
}
