package ly.img.android.pesdk.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit

class PlaybackClockTest {
  private val ms = TimeUnit.MILLISECONDS.toNanos(1)
  private val s = TimeUnit.SECONDS.toNanos(1)

  @Test
  fun elapsedTimeThroughPauseSeekAndLoop() {
    val clock = PlaybackClock()
    // setBase holds the clock still at its value.
    clock.setBase(1 * s)
    Thread.sleep(20)
    assertEquals(1 * s, clock.getElapsed())
    assertFalse(clock.isRunning)

    // start() re-anchors at the base and lets the clock advance from there (see startAt).
    clock.start()
    assertTrue(clock.isRunning)
    Thread.sleep(30)
    val advanced = clock.getElapsed()
    assertTrue(advanced >= 1 * s + 30 * ms && advanced < 2 * s)

    // A seek jumps to the position and goes on from it.
    clock.seek(5 * s)
    val afterSeek = clock.getElapsed()
    assertTrue(afterSeek >= 5 * s && afterSeek < 5 * s + 500 * ms)

    // Within a loop window [2 s, 3.5 s) a seek lands where it was sent...
    clock.setLoop(2 * s, 3500 * ms)
    clock.seek(2500 * ms)
    val inLoop = clock.getElapsed()
    assertTrue(inLoop >= 2500 * ms && inLoop < 2900 * ms)

    // ...and time past the window's end starts over at its start.
    clock.seek(3490 * ms)
    Thread.sleep(30)
    val wrapped = clock.getElapsed()
    assertTrue(wrapped >= 2 * s && wrapped < 2400 * ms)
  }

  @Test
  fun aHeldClockStaysInsideTheLoopWindowAndAboveItsStart() {
    val clock = PlaybackClock()
    clock.setLoop(2 * s, 3 * s)
    clock.setBase(5 * s)
    assertEquals(3 * s, clock.getElapsed())
    clock.setBase(1 * s)
    assertEquals(2 * s, clock.getElapsed())

    // Without a loop (end not after start) the start is still the lowest value.
    clock.setLoop(2 * s, 2 * s)
    clock.setBase(1 * s)
    assertEquals(2 * s, clock.getElapsed())
    clock.setBase(7 * s)
    assertEquals(7 * s, clock.getElapsed())
  }

  @Test
  fun aRunningClockStartedBelowTheLoopStartStaysInsideTheWindow() {
    val clock = PlaybackClock()
    clock.setLoop(2 * s, 5 * s)
    // The base is still 0, below the window.
    clock.start()
    assertTrue(clock.getElapsed() in 2 * s until 5 * s)
    clock.seek(1 * s)
    assertTrue(clock.getElapsed() in 2 * s until 5 * s)
  }
}
