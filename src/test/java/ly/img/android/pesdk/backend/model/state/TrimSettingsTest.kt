/*
 * Checks that TrimSettings keeps the trim inside a 10 s video and never shorter than 0.5 s, and
 * that it fires the expected events. All times read back are in nanoseconds.
 */
package ly.img.android.pesdk.backend.model.state

import java.util.concurrent.TimeUnit
import ly.img.android.pesdk.backend.model.TestMedia
import ly.img.android.pesdk.backend.model.state.manager.StateChangeListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrimSettingsTest {
  /**
   * One second in nanoseconds, the unit of the trim times read below.
   */
  private val second = 1_000_000_000L

  @Test
  fun trimmingClampsToTheVideoAndTheMinimalLengthAndMuteFiresItsEvent() {
    val handler = TestMedia.handler()
    handler[LoadSettings::class.java].source = TestMedia.video("ten", 10_000)
    val trim = handler[TrimSettings::class.java]
    val events = ArrayList<String>()
    // Callbacks are held weakly; this one is held until the end.
    val listener = StateChangeListener { events.add(it) }
    trim.addCallback(listener)

    // A range of 5 s from 8 s does not fit a 10 s video, so it starts at 5 s.
    trim.setTrimRange(8, 5, TimeUnit.SECONDS)
    assertEquals(5 * second to 10 * second, trim.clampedStartTime to trim.endTime)
    // The trim range change fires one start event and one end event, in that order.
    assertEquals(listOf("TrimSettings.START_TIME", "TrimSettings.END_TIME"), events)

    trim.setStartTime(9_900_000_000L)
    // A start of 9.9 s is pulled back to 9.5 s, which is the 10 s end minus the 0.5 s minimum
    // length.
    assertEquals(9_500_000_000L, trim.clampedStartTime)
    trim.setStartTime(2 * second)
    trim.setEndTime(2_100_000_000L)
    // With the start at 2 s, an end of 2.1 s is pushed out to 2.5 s so the minimum length is kept.
    assertEquals(2_500_000_000L, trim.endTime)
    trim.setEndTime(20 * second)
    // An end past the video is clamped to its 10 s length.
    assertEquals(10 * second, trim.endTime)

    events.clear()
    trim.isMuted = true
    trim.isMuted = true
    // Setting the same mute value twice fires MUTE_STATE only once.
    assertEquals(listOf("TrimSettings.MUTE_STATE"), events)
    trim.removeCallback(listener)
  }
}
