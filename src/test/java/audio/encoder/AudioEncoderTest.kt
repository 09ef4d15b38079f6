package audio.encoder

import android.media.MediaFormat
import codec.CodecWrapper
import java.io.File
import java.nio.ByteBuffer
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.model.TestMedia
import ly.img.android.pesdk.backend.model.VideoClip
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudioEncoderTest {
  @get:Rule
  val folder = TemporaryFolder()

  @Test
  fun encodesTheCompositionsPcmIntoATrackThatTheMuxerWrites() {
    val handler = TestMedia.handler()
    handler[VideoCompositionSettings::class.java].addClip(VideoClip(TestMedia.video("clip", 1000) { (it % 1000).toShort() }))
    val file = File(folder.root, "out.mp4")
    val muxer = Muxer(file.path)
    val encoder = AudioEncoder(handler, muxer, CodecWrapper(MediaFormat.createAudioFormat(TestMedia.AAC, 44100, 2)), 0, 100_000_000L)

    encoder.startEncoding()
    encoder.seek(100_000_000L)
    // Robolectric's stand-in encoder passes the PCM through; 100 ms take five input buffers of 1024 frames.
    val deadline = System.currentTimeMillis() + 10000
    while (file.length() < 5 * 4096 && System.currentTimeMillis() < deadline) Thread.sleep(10)
    encoder.finish()
    encoder.cancel()
    muxer.stop()

    val samples = ByteBuffer.wrap(file.readBytes()).order(AudioSource.PCM_BYTE_ORDER).asShortBuffer()
    assertEquals(5 * 2048, samples.remaining())
    assertEquals((0 until 5 * 1024).map { (it % 1000).toShort() }, (0 until 5 * 1024).map { samples[it * 2] })
  }
}
