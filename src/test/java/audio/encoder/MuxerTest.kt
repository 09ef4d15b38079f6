/*
 * Checks that a Muxer with two registered encoders stays unstarted after the first addTrack and
 * starts on the second, so it waits for a track from every registered encoder before starting.
 * Bare MediaEncoder objects are enough for the registrations.
 */
package audio.encoder

import android.media.MediaFormat
import java.io.File
import ly.img.android.pesdk.backend.model.TestMedia
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MuxerTest {
  @get:Rule
  val folder = TemporaryFolder()

  @Test
  fun startsOnceEveryRegisteredEncoderAddedItsTrack() {
    val muxer = Muxer(File(folder.root, "out.mp4").path)
    muxer.register(object : MediaEncoder {})
    muxer.register(object : MediaEncoder {})
    val format = MediaFormat.createAudioFormat(TestMedia.AAC, 44100, 2)

    muxer.addTrack(format)
    assertFalse(muxer.isStarted())
    muxer.addTrack(format)
    assertTrue(muxer.isStarted())
    muxer.stop()
  }
}
