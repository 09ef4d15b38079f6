package ly.img.android.pesdk.backend.model

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric

/**
 * Editors of sources made by the tests, and their export as the editor's accept does it.
 */
object TestEditor {

    /** A photo editor of a 40 × 30 image of [color] in [format], written to [file]. */
    fun photoEditor(file: File, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, color: Int = Color.RED): StateHandler {
        image(file, 40, 30, format, color)
        @Suppress("DEPRECATION")
        val handler = StateHandler(null, SettingsList())
        handler[LoadSettings::class].source = Uri.fromFile(file)
        return loaded(handler, 40, 30)
    }

    fun image(file: File, width: Int, height: Int, format: Bitmap.CompressFormat, color: Int) {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(format, 90, it) }
    }

    /** Loads the source and places the image, as the editor does when it shows. */
    fun loaded(handler: StateHandler, width: Int, height: Int): StateHandler {
        handler[LoadState::class].loadSource()
        handler[EditorShowState::class].setImageRect(Rect(0, 0, width, height))
        return handler
    }

    /** Picks [output] as the export's output, then renders it in the background and waits for the end. */
    fun export(handler: StateHandler, output: File, progress: ProgressState.ProgressListener? = null): File {
        handler[SaveSettings::class].setOutputToUri(Uri.fromFile(output))
        val saveState = handler[EditorSaveState::class]
        saveState.startExportToOutput(Robolectric.buildActivity(Activity::class.java).get(), {}, {})
        val done = CountDownLatch(1)
        saveState.exportBackground(null, object : EditorSaveState.ExportCallback {
            override fun onExportFinished(stateHandler: StateHandler, sourceUri: Uri?, resultUri: Uri?) = done.countDown()
        }, progress)
        assertTrue(done.await(30, TimeUnit.SECONDS))
        return output
    }
}
