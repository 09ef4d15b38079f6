/*
 * Tests the mix that AudioCompositionPCMData reads from an editor state handler: clip sound tracks
 * placed one after another, plus an audio overlay at a set level. TestMedia builds the handler,
 * clips and songs, mostly with one constant sample value, so a whole read collapses to a single
 * value that plain arithmetic can check. Each test releases the mixer at its end.
 */
package ly.img.android.pesdk.backend.decoder.sound

import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.model.TestMedia
import ly.img.android.pesdk.backend.model.VideoClip
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.TimeUnit
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudioCompositionPCMDataTest {

  /**
   * Fills 2048 shorts, which is 1024 frames at two channels at 44100 Hz, and checks that readData
   * returns the frame just after them. The distinct sample values are what the test compares.
   */
  private fun read(pcm: AudioCompositionPCMData, index: Long) =
    ShortArray(2048).also { assertEquals(index + 1024, pcm.readData(it, index, 44100, 2)) }.toSet()

  @Test
  fun twoTracksAndTheOverlayAreMixedAtItsLevel() {
    val handler = TestMedia.handler()
    val composition = handler[VideoCompositionSettings::class.java]
    composition.addClip(VideoClip(TestMedia.video("first", 1000, 1000)))
    composition.addClip(VideoClip(TestMedia.video("second", 1000, 2000)))
    val overlay = handler[AudioOverlaySettings::class.java]
    overlay.audioOverlay = AudioTrackAsset.createTemporaryAsset(null, AudioSource(TestMedia.audio("song", 2000, 4000)), "Song", "Artist", 2, null)
    overlay.audioLevel = 0.5f
    val pcm = AudioCompositionPCMData(handler)

    // Above 0 the tracks are turned down and the overlay stays at full volume.
    assertEquals(setOf<Short>(4500), read(pcm, 0))
    // Frame 66150 is 1.5 s at 44100 Hz, inside the second clip, so the mix is 4000 + 0.5 × 2000 =
    // 5000.
    assertEquals(setOf<Short>(5000), read(pcm, 66150))

    // At 1 only the overlay is heard.
    overlay.audioLevel = 1f
    assertEquals(setOf<Short>(4000), read(pcm, 0))
    pcm.release()
  }

  @Test
  fun loudSoundIsClippedToTheSampleRange() {
    val handler = TestMedia.handler()
    handler[VideoCompositionSettings::class.java].addClip(VideoClip(TestMedia.video("loud", 1000) { if (it < 1024) 30000 else -30000 }))
    handler[AudioOverlaySettings::class.java].audioOverlay = AudioTrackAsset.createTemporaryAsset(
      null, AudioSource(TestMedia.audio("louder", 1000) { if (it < 1024) 20000 else -20000 }), "Song", "Artist", 1, null)
    val pcm = AudioCompositionPCMData(handler)

    // From index 0 the sources sum to 30000 + 20000, beyond Short.MAX_VALUE. From 1024 they sum to
    // -50000, beyond Short.MIN_VALUE.
    assertEquals(setOf(Short.MAX_VALUE), read(pcm, 0))
    assertEquals(setOf(Short.MIN_VALUE), read(pcm, 1024))
    pcm.release()
  }

  @Test
  fun overlayAloneStartsAtTheTrimStartAsInTheMix() {
    val handler = TestMedia.handler()
    handler[VideoCompositionSettings::class.java].addClip(VideoClip(TestMedia.video("clip", 2000, 1000)))
    handler[TrimSettings::class.java].setTrimRange(500, 1000, TimeUnit.MILLISECONDS)
    val overlay = handler[AudioOverlaySettings::class.java]
    // The song's first half second is 4000, the rest 3000.
    overlay.audioOverlay = AudioTrackAsset.createTemporaryAsset(
      null, AudioSource(TestMedia.audio("song", 2000) { if (it < 22050) 4000 else 3000 }), "Song", "Artist", 2, null)
    // Level 1 leaves only the overlay in the mix, so the read shows the song's own sample value.
    overlay.audioLevel = 1f
    val pcm = AudioCompositionPCMData(handler)

    // At the trim start, 0.5 s = frame 22050, the song starts.
    assertEquals(setOf<Short>(4000), read(pcm, 22050))
    pcm.release()
  }

  @Test
  fun fillRateIsThatOfTheLeastFilledSource() {
    val handler = TestMedia.handler()
    handler[VideoCompositionSettings::class.java].addClip(VideoClip(TestMedia.video("clip", 2000, 1000)))
    val overlay = handler[AudioOverlaySettings::class.java]
    overlay.audioOverlay = AudioTrackAsset.createTemporaryAsset(null, AudioSource(TestMedia.audio("song", 2000, 4000)), "Song", "Artist", 2, null)
    overlay.audioLevel = 1f
    val pcm = AudioCompositionPCMData(handler)

    // At level 1 only the overlay is read: it is decoded at its start, not yet 1 s on; the clip reports no gap.
    read(pcm, 0)
    assertEquals(1f, pcm.getBufferFillRate(1024, 0, 44100), 0f)
    // One second ahead nothing is decoded yet, so the least-filled source pulls the rate down to
    // 0.
    assertEquals(0f, pcm.getBufferFillRate(1024, 1_000_000_000L, 44100), 0f)
    pcm.release()
  }
}
