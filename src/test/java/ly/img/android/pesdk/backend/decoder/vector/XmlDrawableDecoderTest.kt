/*
 * Tests XmlDrawableDecoder on library drawable resources under native graphics. It covers a vector
 * icon drawn to the asked size, a state list whose states are reported and drawn one by one, a
 * drawable without states, and a load that fails for an unknown id. Resources come from
 * ImageSource's default theme context and are read anew on each access.
 */
package ly.img.android.pesdk.backend.decoder.vector

import app.ContextProvider
import android.content.res.Resources
import android.graphics.Color
import kotlin.concurrent.thread
import ly.img.android.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import states.StateSet

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class XmlDrawableDecoderTest {
    @Before
    fun attachContext() {
        Robolectric.setupContentProvider(ContextProvider::class.java)
    }


    private val resources get() = ImageSource.defaultThemeContext.resources

    @Test
    fun drawsVectorResourceIntoBitmapOfAskedSize() {
        val source = ImageSource.create(R.drawable.imgly_icon_missing)
        val bitmap = source.getBitmap(60, 30, false)!!

        // The square icon fits into 60x30 as 30x30, drawn in its fill colour.
        assertEquals(30, bitmap.width)
        assertEquals(30, bitmap.height)
        assertEquals(Color.MAGENTA, bitmap.getPixel(15, 15))
    }

    @Test
    fun reportsStatesOfStateListAndDrawsEach() {
        val decoder = XmlDrawableDecoder(resources, R.drawable.imgly_icon_mute_unmute)
        val states = decoder.stateList

        assertTrue(decoder.isStateful)
        assertEquals(2, states.size)
        assertTrue(states[0].states.contentEquals(intArrayOf(android.R.attr.state_checked)))
        assertTrue(states[1].states.contentEquals(intArrayOf(android.R.attr.state_empty)))

        val checked = decoder.decodeAsBitmap(24, 24, null, states[0])
        // A set negating state_checked does not meet the first entry, so the second entry's colour
        // is expected.
        val unchecked = decoder.decodeAsBitmap(24, 24, null, StateSet(intArrayOf(-android.R.attr.state_checked)))
        assertEquals(Color.parseColor("#F44336"), checked.getPixel(12, 12))
        assertEquals(Color.parseColor("#4CAF50"), unchecked.getPixel(12, 20))
    }

    @Test
    fun drawableWithoutStatesHasEmptyStateListFromTheFirstCall() {
        val decoder = XmlDrawableDecoder(resources, R.drawable.imgly_icon_missing)

        assertFalse(decoder.isStateful)
        // Even read before any drawing, the list is already empty rather than absent.
        assertEquals(0, decoder.stateList.size)
    }

    @Test
    fun failedLoadLeavesTheDecoderToOtherThreads() {
        // No resource has this id.
        val decoder = XmlDrawableDecoder(resources, 0x7f0fffff)
        assertThrows(Resources.NotFoundException::class.java) { decoder.drawable }

        // A recycle on another thread finishing within 5 s shows the failed load left nothing
        // blocking it. The daemon flag keeps a stuck thread from holding the JVM open.
        val other = thread(isDaemon = true) { decoder.recycle() }
        other.join(5000)
        assertFalse(other.isAlive)
    }
}
