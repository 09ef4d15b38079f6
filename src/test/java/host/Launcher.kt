package host

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import app.ContextProvider
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.activity.EditorActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The Android host's part of a start: builds the activity's Intent from the system properties
 * launch.activity (class name), launch.string.KEY=VALUE and launch.ints.KEY=1,2,3 (extras), starts the
 * activity as Android would, and saves a screenshot of its window to launch.output (target/launch.png).
 * With launch.image=FILE the Intent also carries the editor's SettingsList for that image.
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
        // launch.image=FILE starts the editor on that image as the gallery would: its settings,
        // whose LoadSettings source is the file.
        System.getProperty("launch.image")?.let { path ->
            val settingsList = SettingsList()
            settingsList.getSettings(LoadSettings::class.java).source = Uri.fromFile(File(path).absoluteFile)
            intent.putExtra(EditorActivity.EXTRA_SETTINGS_LIST, settingsList)
        }
        // Android starts the manifest's content providers with the process, before any activity.
        Robolectric.setupContentProvider(ContextProvider::class.java)
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(activityClass as Class<android.app.Activity>, intent).setup().visible().use { controller ->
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
}
