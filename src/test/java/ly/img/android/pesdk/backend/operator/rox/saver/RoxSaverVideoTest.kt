/*
 * Exports a test video trimmed from 0.2 s to 0.7 s and checks the tracks that RecordingMediaMuxer
 * saw. It expects one audio track and one AVC video track, 15 video frames, last samples just
 * before 500 ms, and audio with non-zero bytes. An AVC encoder is registered with
 * ShadowMediaCodec, and the video's size is given to the metadata retriever before the source is
 * loaded.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import app.AppContext
import java.io.File
import ly.img.android.pesdk.backend.model.TestEditor
import ly.img.android.pesdk.backend.model.TestMedia
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TrimSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [RecordingMediaMuxer::class])
class RoxSaverVideoTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun videoExportsItsTrimmedLengthWithItsSound() {
        val handler = TestMedia.handler()
        // The registered encoder copies each input buffer to its output unchanged.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(4096, 4096) { input, output -> output.put(input) })
        val video = TestMedia.video("video", 1000, sample = 1000)
        val source = DataSource.toDataSource(AppContext.getContext(), video)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "32")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "24")
        handler[LoadSettings::class].source = video
        // The load runs directly, after the metadata is in place and before the trim is set.
        handler[LoadState::class].loadSource()
        handler[TrimSettings::class].setStartTime(200_000_000L)
        // The trim from 200 ms to 700 ms, given in nanoseconds, leaves 500 ms to export.
        handler[TrimSettings::class].setEndTime(700_000_000L)

        val output = TestEditor.export(handler, File(folder.root, "result.mp4"))

        // Sorting makes the check independent of the order in which tracks were added.
        assertEquals(listOf(TestMedia.AAC, MediaFormat.MIMETYPE_VIDEO_AVC), RecordingMediaMuxer.trackMimeTypes.sorted())
        val lastTimes = RecordingMediaMuxer.lastSampleTimeUs.values
        // 500 ms at 30 frames a second: 15 frames, the last one frame before the end; the audio comes in buffers of
        // 1024 samples (23 ms).
        assertTrue(lastTimes.all { it in 450_000L until 500_000L })
        val videoTrack = RecordingMediaMuxer.trackMimeTypes.indexOf(MediaFormat.MIMETYPE_VIDEO_AVC)
        // 500 ms at 30 frames a second gives 15 frames.
        assertEquals(15, RecordingMediaMuxer.sampleCounts[videoTrack])
        // The loaded video, with no clips added, is the composition whose sound the audio track carries.
        assertTrue(1 - videoTrack in RecordingMediaMuxer.nonZeroTracks)
        assertTrue(output.length() > 0)
    }
}
