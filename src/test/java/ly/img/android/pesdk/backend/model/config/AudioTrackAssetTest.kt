/*
 * Checks that AudioTrackAsset reads title, artist and duration from a source registered with
 * Robolectric's media shadows. It checks that values given to the constructor take precedence over
 * those. It also checks that an unregistered source gives empty texts and a duration of −1.
 */
package ly.img.android.pesdk.backend.model.config

import app.ContextProvider
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import ly.img.android.pesdk.backend.decoder.AudioSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AudioTrackAssetTest {
    @Before
    fun attachContext() {
        // Creates and starts ContextProvider before each test, as the system would at app start.
        Robolectric.setupContentProvider(ContextProvider::class.java)
    }


    /**
     * Each test makes a new instance, so the registrations in addSong are done again for each test
     * that needs them.
     */
    private val uri = Uri.parse("file:///music/song.m4a")

    private fun addSong() {
        // The metadata retriever and extractor shadows look data up by this DataSource, made from
        // the same URI the asset reads.
        val dataSource = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri)
        ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_TITLE, "Song")
        ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Band")
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2)
        // KEY_DURATION is in microseconds, so this is 95 s, and the test expects fetchDuration to
        // give 95.
        format.setLong(MediaFormat.KEY_DURATION, 95_000_000L)
        // An empty byte array is enough, since only the track's format is read.
        ShadowMediaExtractor.addTrack(dataSource, format, ByteArray(0))
    }

    @Test
    fun readsTitleArtistAndDurationFromItsSource() {
        addSong()
        val asset = AudioTrackAsset("song", AudioSource(uri))

        assertEquals("Song", asset.fetchTitle())
        assertEquals("Band", asset.fetchArtist())
        assertEquals(95, asset.fetchDuration())
        // No cover image is registered, so none is expected.
        assertNull(asset.fetchCoverImageSource())
    }

    @Test
    fun explicitValuesWinOverTheSource() {
        addSong()
        // Passes title "Title", artist "Artist" and duration 12, which differ from the registered
        // values.
        val asset = AudioTrackAsset("song", AudioSource(uri), "Title", "Artist", 12)

        assertEquals("Title", asset.fetchTitle())
        assertEquals("Artist", asset.fetchArtist())
        assertEquals(12, asset.fetchDuration())
    }

    @Test
    fun unreadableSourceGivesEmptyTextsAndUnknownDuration() {
        // This URI was never registered with the shadows.
        val asset = AudioTrackAsset("none", AudioSource(Uri.parse("file:///music/missing.m4a")))

        assertEquals("", asset.fetchTitle())
        assertEquals("", asset.fetchArtist())
        assertEquals(-1, asset.fetchDuration())
    }
}
