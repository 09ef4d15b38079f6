/*
 * Checks how a file set as the editor's source is classified once it has loaded. Real JPEG and PNG
 * files should come out as images with their pixel size and format, and a text file should come
 * out broken. Each test first writes its files into a JUnit temporary folder. Then load builds a
 * fresh SettingsList and StateHandler, points LoadSettings at the file and listens on LoadState.
 * It sets a crop rect on EditorShowState and blocks until LoadState.SOURCE_INFO arrives. The
 * events seen until then are returned together with the state for the assertions.
 */
package ly.img.android.pesdk.backend.model.state

import app.ContextProvider
import android.graphics.Bitmap
import android.net.Uri
import geometry.Size
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateChangeListener
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoadStateTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Holds every SettingsList that load creates, so release can free each one after the test.
     */
    private val lists = ArrayList<SettingsList>()

    @Before
    fun attachContext() {
        Robolectric.setupContentProvider(ContextProvider::class.java)
    }

    @After
    fun release() = lists.forEach { it.release() }

    /**
     * Holds the LoadState after loading and the event names its listener saw, in arrival order.
     */
    private class Loaded(val state: LoadState, val events: List<String>)

    /**
     * Sets the file as the editor's source and shows the editor; LoadState's provider LoadStateCalls starts the
     * load when EditorShowState becomes ready. Then waits for the load to end.
     */
    private fun load(file: File): Loaded {
        /**
         * Each load gets its own SettingsList and StateHandler, so two loads in one test share no
         * state.
         */
        val handler = StateHandler(null, SettingsList().also { lists.add(it) })
        handler.getSettingsModel(LoadSettings::class.java).source = Uri.fromFile(file)
        val loadState = handler.getStateModel(LoadState::class.java)
        /**
         * The list is synchronized because the callback may run on a thread other than the test
         * thread that reads it.
         */
        val events = Collections.synchronizedList(ArrayList<String>())
        val done = CountDownLatch(1)
        val listener = StateChangeListener {
            events.add(it)
            // SOURCE_INFO marks the end of a load, even for a broken source, because load fails
            // its assertTrue whenever SOURCE_INFO never arrives.
            if (it == "LoadState.SOURCE_INFO") done.countDown()
        }
        loadState.addCallback(listener)

        /**
         * This 320 × 480 crop rect on EditorShowState is the step that shows the editor and so
         * starts the load.
         */
        handler.getStateModel(EditorShowState::class.java).setCropRect(0, 0, 320, 480)

        /**
         * The test fails if SOURCE_INFO does not arrive within 10 seconds.
         */
        assertTrue(done.await(10, TimeUnit.SECONDS))
        /**
         * The listener is removed so that the returned event list stops growing once load returns.
         */
        loadState.removeCallback(listener)
        return Loaded(loadState, events)
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size into a new temporary file, in the given
     * format.
     */
    private fun imageFile(name: String, format: Bitmap.CompressFormat, width: Int, height: Int) =
        folder.newFile(name).also { file ->
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // The quality of 90 affects only JPEG; PNG is lossless and ignores it.
            file.outputStream().use { bitmap.compress(format, 90, it) }
        }

    @Test
    fun jpegAndPngAreReadyAsImagesOfTheirSize() {
        val jpeg = load(imageFile("photo.jpg", Bitmap.CompressFormat.JPEG, 64, 48))
        val png = load(imageFile("photo.png", Bitmap.CompressFormat.PNG, 30, 70))

        // Each triple pairs a loaded file with its expected size and format, so both files go
        // through the same four asserts.
        for ((loaded, size, format) in listOf(
            Triple(jpeg, Size(64, 48), ImageFileFormat.JPEG),
            Triple(png, Size(30, 70), ImageFileFormat.PNG)
        )) {
            // An image must fire exactly IS_READY and then SOURCE_INFO, with no broken or
            // unsupported event in between.
            assertEquals(listOf("LoadState.IS_READY", "LoadState.SOURCE_INFO"), loaded.events)
            assertEquals(LoadState.SourceType.IMAGE, loaded.state.sourceType)
            assertEquals(size, loaded.state.sourceSize)
            assertEquals(format, loaded.state.imageSource!!.imageFormat)
        }
    }

    @Test
    fun fileThatIsNoImageIsBrokenAndUnsupported() {
        val loaded = load(folder.newFile("notes.txt").apply { writeText("no image") })

        assertEquals(LoadState.SourceType.BROKEN, loaded.state.sourceType)
        // containsAll ignores the order of the two events and allows other events as well.
        assertTrue(loaded.events.containsAll(listOf("LoadState.SOURCE_IS_BROKEN", "LoadState.SOURCE_IS_UNSUPPORTED")))
        // A broken source keeps no ImageSource.
        assertNull(loaded.state.imageSource)
    }
}
