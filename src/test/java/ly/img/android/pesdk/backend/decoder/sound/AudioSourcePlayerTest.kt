package ly.img.android.pesdk.backend.decoder.sound

import java.util.concurrent.CopyOnWriteArrayList
import ly.img.android.pesdk.backend.model.TestMedia
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.utils.AudioDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudioSourcePlayerTest {
  /** Keeps the frame index of each read. */
  private class Reads : AudioDataSource {
    val indices = CopyOnWriteArrayList<Long>()

    override fun readData(buffer: ShortArray, bufferOffsetIndex: Long, sampleRate: Int, channels: Int): Long {
      indices.add(bufferOffsetIndex)
      return bufferOffsetIndex + buffer.size / channels
    }

    override fun release() = Unit
  }

  private fun Reads.awaitNear(index: Long): List<Long> {
    val deadline = System.currentTimeMillis() + 5000
    while (indices.none { it >= index } && System.currentTimeMillis() < deadline) Thread.sleep(10)
    Thread.sleep(100)
    // From the read that reached the index on; while the preview time stands still, silence is played.
    return indices.toList().dropWhile { it < index }
  }

  @Test
  fun playsAtThePreviewTimeAndStopsReadingWhenPaused() {
    val handler = TestMedia.handler()
    val videoState = handler[VideoState::class.java]
    val reads = Reads()
    val player = AudioSourcePlayer(handler, reads, usePreviewTime = true)

    videoState.seekTo(2_000_000_000L)
    player.play()
    // Reads stay within a few buffers of the preview time, 2 s = frame 88200.
    val atTwo = reads.awaitNear(88200)
    assertTrue(atTwo.isNotEmpty() && atTwo.all { it in 88200L..88200L + 1024 })

    videoState.seekTo(5_000_000_000L)
    val atFive = reads.awaitNear(220500)
    assertTrue(atFive.isNotEmpty() && atFive.all { it in 220500L..220500L + 1024 })

    player.pause()
    Thread.sleep(200)
    val count = reads.indices.size
    Thread.sleep(200)
    assertEquals(count, reads.indices.size)
    // The paused loop waits instead of spinning.
    assertEquals(Thread.State.TIMED_WAITING, Thread.getAllStackTraces().keys.first { it.name == "AudioSourceMixPlayer decoder" }.state)
    player.release()
  }
}
