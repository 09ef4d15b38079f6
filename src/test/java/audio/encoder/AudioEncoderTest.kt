/*
 * Robolectric tests that run AudioEncoder over a three-second test clip into a Muxer writing a
 * temporary file. They check the file's byte length, rounded up to whole codec buffers, and that
 * the first channel of every frame carries the sample the clip was built with.
 */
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

  /** Encodes the first [millis] ms of a clip; [beforeFinish] runs after the start, with the output file. */
  private fun encodeClip(millis: Long, beforeFinish: (File) -> Unit) {
    val handler = TestMedia.handler()
    handler[VideoCompositionSettings::class.java].addClip(VideoClip(TestMedia.video("clip", 3000) { (it % 1000).toShort() }))
    val file = File(folder.root, "out.mp4")
    val muxer = Muxer(file.path)
    // The range end is millis converted to nanoseconds by multiplying by 1,000,000.
    val encoder = AudioEncoder(handler, muxer, CodecWrapper(MediaFormat.createAudioFormat(TestMedia.AAC, 44100, 2)), 0, millis * 1_000_000L)

    encoder.startEncoding()
    encoder.seek(millis * 1_000_000L)
    beforeFinish(file)
    encoder.finish()
    // Robolectric's stand-in encoder passes the PCM through, in input buffers of 1024 frames; finish has written all.
    val frames = (44100 * millis / 1000 + 1023) / 1024 * 1024
    // Each stereo frame of 16-bit samples is 4 bytes, so 5120 frames make 20480 bytes.
    assertEquals(frames * 4, file.length())
    encoder.cancel()
    muxer.stop()

    val samples = ByteBuffer.wrap(file.readBytes()).order(AudioSource.PCM_BYTE_ORDER).asShortBuffer()
    assertEquals(frames * 2, samples.remaining().toLong())
    // Samples are interleaved, so index n × 2 is the first channel of frame n; it must equal n mod
    // 1000, the same formula the clip was generated with.
    assertEquals((0 until frames).map { (it % 1000).toShort() }, (0 until frames).map { samples[it.toInt() * 2] })
  }

  @Test
  fun encodesTheCompositionsPcmIntoATrackThatTheMuxerWrites() = encodeClip(100) { file ->
    // 100 ms take five input buffers.
    val deadline = System.currentTimeMillis() + 10000
    // Polls for up to ten seconds until the file holds all 20480 bytes, so finish runs after the
    // codec is done. The 2000 ms test skips this wait and calls finish mid-work.
    while (file.length() < 5 * 4096 && System.currentTimeMillis() < deadline) Thread.sleep(10)
  }

  @Test
  fun finishWhileTheCodecIsStillAtWorkWritesTheWholeRange() = encodeClip(2000) { }
}
