package host

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.view.View
import app.AppContext
import app.ContextProvider
import ly.img.android.pesdk.backend.model.TestMedia
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.VideoEditorSettingsList
import ly.img.android.pesdk.ui.activity.EditorActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/**
 * The Android host's part of a start: builds the activity's Intent from the system properties
 * launch.activity (class name), launch.string.KEY=VALUE and launch.ints.KEY=1,2,3 (extras), starts the
 * activity as Android would, and saves a screenshot of its window to launch.output (target/launch.png).
 * With launch.image=FILE the Intent also carries the editor's SettingsList for that image; with launch.video=FILE
 * the video editor's, for FILE served as a still video of launch.video.seconds (default 3). The Intent goes
 * through a Parcel on its way to the activity, as on Android.
 * Not a test: it runs only when named, `mvn test -Dtest=Launcher ...` (see the README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @Test
    fun launch() {
        val activityClass = Class.forName(System.getProperty("launch.activity"))
        val intent = Intent(Intent.ACTION_MAIN).setClassName("com.simplemobiletools.pro", activityClass.name)
        for (name in System.getProperties().stringPropertyNames()) {
            when {
                name.startsWith("launch.string.") -> intent.putExtra(name.removePrefix("launch.string."), System.getProperty(name))
                name.startsWith("launch.ints.") -> intent.putIntegerArrayListExtra(name.removePrefix("launch.ints."),
                    ArrayList(System.getProperty(name).split(",").map { it.trim().toInt() }))
            }
        }
        // Android starts the manifest's content providers with the process, before any activity.
        Robolectric.setupContentProvider(ContextProvider::class.java)
        // launch.image=FILE starts the editor on that image as the gallery would: its settings,
        // whose LoadSettings source is the file.
        System.getProperty("launch.image")?.let { path ->
            val settingsList = SettingsList()
            settingsList.getSettings(LoadSettings::class.java).source = Uri.fromFile(File(path).absoluteFile)
            intent.putExtra(EditorActivity.EXTRA_SETTINGS_LIST, settingsList)
        }
        // launch.video=FILE starts the video editor on FILE, served as a video, as the device's decoders would.
        System.getProperty("launch.video")?.let { path ->
            val uri = Uri.fromFile(File(path).absoluteFile)
            serveStillVideo(uri, (System.getProperty("launch.video.seconds", "3").toDouble() * 1000).toLong())
            val settingsList = VideoEditorSettingsList()
            settingsList.getSettings(LoadSettings::class.java).source = uri
            intent.putExtra(EditorActivity.EXTRA_SETTINGS_LIST, settingsList)
        }
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(activityClass as Class<android.app.Activity>, parcelled(intent)).setup().visible().use { controller ->
            // Lets posted work and the first animations run, as the first second on a device would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val root = controller.get().window.decorView
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 720, 1280)
            val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val output = File(System.getProperty("launch.output", "target/launch.png")).absoluteFile
            output.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: $output")
        }
    }

    /**
     * Serves the image at [uri] as a video of [millis] ms that shows it on every frame (30 a second), with a silent
     * sound track: Robolectric has no video decoder, so its media shadows and stand-in codecs do the device's part.
     */
    private fun serveStillVideo(uri: Uri, millis: Long) {
        val frame = BitmapFactory.decodeFile(uri.path) ?: throw IllegalArgumentException("not an image: $uri")
        TestMedia.addCodecs()
        TestMedia.video("launch", millis, uri = uri)
        val source = DataSource.toDataSource(AppContext.getContext(), uri)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, frame.width.toString())
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, frame.height.toString())
        // A frame at each time the editor asks for, in µs: the starts of its frames, 1/30 s long, in ns.
        for (index in 0..millis * 30 / 1000) ShadowMediaMetadataRetriever.addFrame(source, index * (1_000_000_000L / 30) / 1000, frame)
    }

    companion object {
        /** The Intent as the started activity gets it: Android passes it through a Parcel on the way. */
        fun parcelled(intent: Intent): Intent {
            val parcel = Parcel.obtain()
            try {
                intent.writeToParcel(parcel, 0)
                parcel.setDataPosition(0)
                return Intent.CREATOR.createFromParcel(parcel).also { it.setExtrasClassLoader(Launcher::class.java.classLoader) }
            } finally {
                parcel.recycle()
            }
        }
    }
}
