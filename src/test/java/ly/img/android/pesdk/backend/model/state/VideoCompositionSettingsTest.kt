/*
 * Checks that VideoCompositionSettings keeps an ordered list of clips and derives each track's
 * start offset and trim from that list. It also checks that the total duration, which is also read
 * from VideoState, follows the changes. Further checks cover undoing a clip addition and carrying
 * trimmed clips through a Parcel. All times are in nanoseconds.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.TestMedia
import ly.img.android.pesdk.backend.model.VideoClip
import android.os.Parcel
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateChangeListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoCompositionSettingsTest {
  /**
   * One millisecond in nanoseconds.
   */
  private val ms = 1_000_000L

  @Test
  fun clipsAreAddedOrderedAndRemovedAndTheTotalDurationFollows() {
    val handler = TestMedia.handler()
    val composition = handler[VideoCompositionSettings::class.java]
    val events = ArrayList<String>()
    // Callbacks are held weakly; this one is held until the end.
    val listener = StateChangeListener { events.add(it) }
    composition.addCallback(listener)
    val (a, b, c) = listOf(2000L, 3000L, 4000L).map { VideoClip(TestMedia.video("clip$it", it)) }

    listOf(a, b, c).forEach { composition.addClip(it) }
    assertEquals(listOf(a, b, c), composition.getVideos())
    // The total is 2000 + 3000 + 4000 = 9000 ms.
    assertEquals(9000 * ms, handler[VideoState::class.java].totalDuration)

    // Moves c to index 0, so the order becomes c, a, b.
    composition.setVideo(c, 0)
    a.startTime = 500 * ms
    assertEquals(listOf(c, a, b), composition.getVideos())
    // c starts at 0 and a follows c's 4000 ms. Trimming 500 ms off a leaves it 1500 ms long, so b
    // starts at 4000 + 1500 = 5500 ms.
    assertEquals(listOf(0L, 4000 * ms, 5500 * ms), composition.compositionTracks.map { it.startOffset })
    assertEquals(500 * ms to 2000 * ms, composition.compositionTracks[1].let { it.trimStart to it.endOffset })
    // 4000 + 1500 + 3000 = 8500 ms.
    assertEquals(8500 * ms, composition.totalDuration)

    composition.removeVideo(a)
    assertEquals(listOf(c, b), composition.getVideos())
    // Without a, the total is 4000 + 3000 = 7000 ms.
    assertEquals(7000 * ms, handler[VideoState::class.java].totalDuration)
    // The test expects five list-change events across the three adds, the move, the trim and the
    // removal.
    assertEquals(5, events.count { it == "VideoCompositionSettings.VIDEO_LIST_CHANGED" })
    composition.removeCallback(listener)
  }

  @Test
  fun undoRestoresTheClipListAndAParcelKeepsTheTrimmedClips() {
    val handler = TestMedia.handler()
    val composition = handler[VideoCompositionSettings::class.java]
    val history = handler[HistoryState::class.java]
    // This clip starts 500 ms into its 2000 ms video, so it lasts 1500 ms.
    val a = VideoClip(TestMedia.video("a", 2000), 500 * ms)
    composition.addClip(a)
    // One history entry is taken after each add, so undo(0) returns to the list holding only a.
    history.createHistoryEntry(0, VideoCompositionSettings::class.java)
    composition.addClip(VideoClip(TestMedia.video("b", 3000)))
    history.createHistoryEntry(0, VideoCompositionSettings::class.java)

    history.undo(0)
    assertEquals(listOf(a), composition.getVideos())
    assertEquals(1500 * ms, composition.totalDuration)

    val parcel = Parcel.obtain()
    // The whole handler is written out, and a SettingsList is read back from position 0.
    handler.writeToParcel(parcel, 0)
    parcel.setDataPosition(0)
    val list = SettingsList.CREATOR.createFromParcel(parcel)
    val clip = list.getSettings(VideoCompositionSettings::class.java).getVideos().single() as VideoClip
    // The clip read back keeps its uri and its 500 ms start and 2000 ms end.
    assertEquals(Triple(a.uri, 500 * ms, 2000 * ms), Triple(clip.uri, clip.startTime, clip.endTime))
    list.release()
  }
}
