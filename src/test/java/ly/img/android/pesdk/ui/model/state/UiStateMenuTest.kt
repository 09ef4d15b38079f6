/*
 * Tests how the menu state leaves stacked panels when asked to leave or go back. Each test opens
 * panels through `open`, which registers a panel class under an id, opens it, lets the container
 * rebuild its tool stack and runs the main looper so the panel is attached and active.
 * `AdjustPanel` counts refused detaches and names `ColorAdjustmentSettings` as its history
 * settings; its two subclasses refuse to detach or to be cancelled. The handler, menu and
 * container are fields, so JUnit builds fresh ones for each test.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Looper
import config.Panel
import ly.img.android.R
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.widgets.ToolContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UiStateMenuTest {
    open class AdjustPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
        /**
         * Raised once per `onDetachPrevented` call, so a test can check that a refused leave was
         * reported exactly once.
         */
        var prevented = 0
        override fun getLayoutResource() = R.layout.imgly_list_item_space
        /**
         * The back test depends on this: contrast changes made in a cancelable panel of this kind
         * are dropped on back.
         */
        override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(ColorAdjustmentSettings::class.java)
        override fun onDetachPrevented(forExport: Boolean?) {
            prevented++
        }
    }

    class LockedPanel(stateHandler: StateHandler) : AdjustPanel(stateHandler) {
        /**
         * With `canDetach` false, `leaveCurrentTool` keeps this panel active and attached and
         * calls `onDetachPrevented` instead.
         */
        override fun canDetach() = false
    }

    class NotCancelablePanel(stateHandler: StateHandler) : AdjustPanel(stateHandler) {
        /**
         * With `isCancelable` false, going back keeps the setting changes made while this panel
         * was open.
         */
        override fun isCancelable() = false
    }

    private val handler = StateHandler(RuntimeEnvironment.getApplication(), SettingsList())
    private val menu = handler[UiStateMenu::class]
    private val container = ToolContainer(RuntimeEnvironment.getApplication(), null)

    private fun open(id: String, panelClass: Class<out AbstractToolPanel>): AbstractToolPanel {
        UiState.addPanel(Panel(id, panelClass))
        menu.openMenu(id)
        // The container must take the new stack before idling, or the panel gets no view to
        // attach.
        container.updateToolStack(menu)
        // Runs the main looper's work that falls due within one second, so posted attach steps
        // finish before `activePanel` is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Throws if the menu did not end up with an active panel.
        return menu.activePanel!!
    }

    @Test
    fun aPanelThatRefusesToBeLeftStaysAndIsTold() {
        open("test_base", AdjustPanel::class.java)
        val locked = open("test_locked", LockedPanel::class.java) as LockedPanel

        // The locked panel refuses to detach, so it stays active and attached and `prevented` goes
        // from 0 to 1.
        menu.leaveCurrentTool(false)
        assertSame(locked, menu.activePanel)
        assertTrue(locked.isAttached)
        assertEquals(1, locked.prevented)
    }

    @Test
    fun backKeepsTheChangesOfAPanelThatIsNotCancelableAndDropsThoseOfOneThatIs() {
        val adjustments = handler[ColorAdjustmentSettings::class]
        open("test_base", AdjustPanel::class.java)
        open("test_kept", NotCancelablePanel::class.java)
        adjustments.contrast = 0.3f
        // The not-cancelable panel is left but its contrast of 0.3 survives.
        menu.goBack()
        assertEquals(0.3f, adjustments.contrast)

        open("test_dropped", AdjustPanel::class.java)
        adjustments.contrast = 0.6f
        // This `AdjustPanel` is cancelable, so going back drops its 0.6 and restores 0.3; only the
        // base panel is left on the stack.
        menu.goBack()
        assertEquals(0.3f, adjustments.contrast)
        assertEquals(1, menu.panels.size)
    }
}
