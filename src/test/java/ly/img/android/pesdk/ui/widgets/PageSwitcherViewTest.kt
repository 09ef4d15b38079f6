/*
 * Checks that PageSwitcherView shows only the child at its current page: three plain views are
 * added, the first is visible at once, and after moving to page 2 only the third is.
 */
package ly.img.android.pesdk.ui.widgets

import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PageSwitcherViewTest {
  @Test
  fun showsTheChildOfTheCurrentPageAlone() {
    val context = RuntimeEnvironment.getApplication()
    val switcher = PageSwitcherView(context)
    val pages = List(3) { View(context).also(switcher::addView) }
    assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), pages.map { it.visibility })

    switcher.page = 2
    // Visibility is asserted only after the main looper has run a second of fake time, so any work
    // the page change posts or delays has already run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), pages.map { it.visibility })
  }
}
