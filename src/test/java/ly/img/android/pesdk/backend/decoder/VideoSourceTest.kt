/*
 * Checks the format information VideoSource reads through Robolectric's media metadata shadow.
 * Metadata registered for a file URI yields the size with rotation applied and the duration in
 * nanoseconds. A URI with nothing registered yields null. A composition URI from LoadSettings is
 * an empty source of the given size.
 */
package ly.img.android.pesdk.backend.decoder

import app.ContextProvider
import android.media.MediaMetadataRetriever
import android.net.Uri
import geometry.Size
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import ly.img.android.pesdk.backend.model.state.LoadSettings

@RunWith(RobolectricTestRunner::class)
class VideoSourceTest {
    @Before
    fun attachContext() {
        Robolectric.setupContentProvider(ContextProvider::class.java)
    }

    @Test
    fun videoTurnedAQuarterShowsWithSwappedSides() {
        val uri = Uri.parse("file:///movies/portrait.mp4")
        val dataSource = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri)
        // The values are keyed by the data source of this URI, so a retriever opened on the same
        // URI reads them.
        mapOf(
            MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO to "yes",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "1920",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "1080",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "90",
            MediaMetadataRetriever.METADATA_KEY_DURATION to "2500"
        ).forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(dataSource, key, value) }

        val info = VideoSource.create(uri).fetchFormatInfo()!!

        // A rotation of 90 swaps 1920x1080 to 1080x1920.
        assertEquals(Size(1080, 1920), info.rotatedSize)
        // 2500 ms is 2 500 000 000 ns.
        assertEquals(2_500_000_000L, info.durationInNanoseconds)
        // Nothing is registered for missing.mp4, so fetching its format gives null.
        assertNull(VideoSource.create(Uri.parse("file:///movies/missing.mp4")).fetchFormatInfo())
    }

    @Test
    fun compositionUriIsAnEmptySourceOfItsSize() {
        val source = VideoSource.create(LoadSettings.createCompositionUri(720, 1280, 30))

        assertEquals(VideoSource.SOURCE_TYPE.EMPTY, source.sourceType)
        assertEquals(Size(720, 1280), source.fetchFormatInfo()!!.rotatedSize)
    }
}
