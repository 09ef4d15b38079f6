package ly.img.android.pesdk.utils

import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TypefaceCacheTest {
  @get:Rule
  val folder = TemporaryFolder()

  /** Fonts that Robolectric's native graphics ship, copied so that each has a name of its own. */
  private fun fonts(count: Int): List<File> {
    val source = File(System.getProperty("robolectric.nativeruntime.fontdir"))
        .listFiles { file -> file.name.endsWith(".ttf") }!!.sorted().first()
    return List(count) { index -> source.copyTo(File(folder.root, "font$index.ttf")) }
  }

  @Test
  fun keepsTheTwelveFontsLoadedLast() {
    val fonts = fonts(13)
    val first = TypefaceCache.loadFromFile(fonts[0])
    assertSame(first, TypefaceCache.loadFromFile(fonts[0]))
    // Twelve more fonts push the first one out; it is loaded anew.
    fonts.drop(1).forEach { TypefaceCache.loadFromFile(it) }
    assertNotSame(first, TypefaceCache.loadFromFile(fonts[0]))
  }

  @Test
  fun fontsAreKeyedByFileName() {
    val font = fonts(1)[0]
    val sameName = font.copyTo(File(folder.newFolder("other"), font.name))
    assertSame(TypefaceCache.loadFromFile(font), TypefaceCache.loadFromFile(sameName))
  }
}
