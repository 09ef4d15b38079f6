/*
 * Tests AudioPcmSource, which fills a caller's ShortArray with 16-bit PCM at a requested rate and
 * channel count. The first test gives Robolectric's media extractor a raw mono track at 22050 Hz
 * and checks rate doubling, channel duplication and silence after the end. The second checks that
 * a read far ahead of the first still returns its frames.
 */
package ly.img.android.pesdk.utils

import android.media.MediaFormat
import android.net.Uri
import java.nio.ByteBuffer
import app.AppContext
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.model.TestMedia
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AudioPcmSourceTest {
  @Test
  fun monoAtHalfTheRateFillsBothChannelsAtTheAskedRateAndSilenceFollowsItsEnd() {
    TestMedia.handler()
    val source = AudioSource(Uri.parse("file:///test/mono.wav"))
    // 1000 mono frames at 22.05 kHz, each frame holding its index.
    val pcm = ByteBuffer.allocate(2000).order(AudioSource.PCM_BYTE_ORDER)
    // Each sample equals its frame index, so at twice the rate output frame n holds n / 2; for
    // example, frame 101 holds 50 in both channels.
    for (frame in 0 until 1000) pcm.putShort(frame.toShort())
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(AppContext.getContext(), source.uri, null),
      MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 22050, 1), pcm.array())
    val pcmSource = AudioPcmSource(source)

    val buffer = ShortArray(2000)
    // The 2000 shorts hold 1000 stereo frames, and the returned 1100 is the start frame 100 plus
    // those 1000.
    assertEquals(1100L, pcmSource.readData(buffer, 100, 44100, 2))
    assertEquals((100 until 1100).flatMap { listOf((it / 2).toShort(), (it / 2).toShort()) }, buffer.toList().take(2000))

    pcmSource.readData(buffer, 1900, 44100, 2)
    assertEquals((1900 until 2000).flatMap { listOf((it / 2).toShort(), (it / 2).toShort()) }, buffer.toList().take(200))
    // The 1000 source frames last 2000 frames at 44100 Hz, so a read from 1900 gets 100 real
    // frames (200 shorts) and zeros after them.
    assertEquals(setOf<Short>(0), buffer.drop(200).toSet())
    // Each test releases its source when done.
    pcmSource.release()
  }

  @Test
  fun aReadPastTheDecodedFramesAndTheKeptSecondsGetsItsFrames() {
    TestMedia.handler()
    val pcmSource = AudioPcmSource(AudioSource(TestMedia.audio("count", 6000) { (it / 1000).toShort() }))
    val buffer = ShortArray(2)
    pcmSource.readData(buffer, 0, 44100, 2)
    // 3 s on: past the decoded frames, within the distance that is decoded through rather than sought.
    pcmSource.readData(buffer, 3 * 44100L, 44100, 2)
    assertEquals(listOf<Short>(132, 132), buffer.toList())
    pcmSource.release()
  }
}
