/*
 * Writes a solid blue 400x200 PNG into a temporary folder. It checks that ImageSource.create on
 * its file URI decodes bitmaps in the image's own 2:1 aspect, either inside or covering the asked
 * size. The ContextProvider is set up before each test, as Android starts it with the process.
 */
package ly.img.android.pesdk.backend.decoder

import app.ContextProvider
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Before
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageSourceTest {
    @Before
    fun attachContext() {
        Robolectric.setupContentProvider(ContextProvider::class.java)
    }


    @get:Rule
    val folder = TemporaryFolder()

    private fun pngOf(width: Int, height: Int): ImageSource {
        val file = folder.newFile("image.png")
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLUE)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return ImageSource.create(Uri.fromFile(file))
    }

    @Test
    fun bitmapFitsIntoOrCoversTheAskedSizeInItsAspect() {
        val source = pngOf(400, 200)

        val fitting = source.getBitmap(50, 50, false)!!
        val covering = source.getBitmap(50, 50, true)!!

        // 400x200 into 50x50: fitting scales by 1/8 to 50x25, while covering scales by 1/4 to
        // 100x50.
        assertEquals(50 to 25, fitting.width to fitting.height)
        assertEquals(100 to 50, covering.width to covering.height)
        // (50, 25) is the centre of the covering bitmap.
        assertEquals(Color.BLUE, covering.getPixel(50, 25))
    }
}
