/*
 * Checks HistoryState undo and redo over entries that cover ColorAdjustmentSettings and
 * LoadSettings together, on history index 0. Each createHistoryEntry records the current values of
 * the listed settings. Undo and redo restore those values and fire events. A new entry after an
 * undo removes the redo steps. The fields are built again for each test, and the list is released
 * after each one.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import config.ConfigType
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateChangeListener
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryStateTest {
    private val list = SettingsList()
    private val handler = StateHandler(null, list)
    private val color = handler.getSettingsModel(ColorAdjustmentSettings::class.java)
    private val history = handler.getStateModel(HistoryState::class.java)
    private val events = ArrayList<String>()
    /**
     * The listener is kept in a field, so it stays reachable while the settings call it.
     */
    private val listener = StateChangeListener { events.add(it) }

    @After
    fun release() = list.release()

    @Test
    fun undoRedoAcrossTwoSettingsAndANewChangeCutsOffRedo() {
        val load = handler.getSettingsModel(LoadSettings::class.java)
        color.addCallback(listener)
        val first = Uri.parse("content://media/1")

        color.gamma = 2f
        load.source = first
        // The first entry records gamma 2 and the first source together.
        history.createHistoryEntry(0, ColorAdjustmentSettings::class.java, LoadSettings::class.java)
        color.gamma = 3f
        history.createHistoryEntry(0, ColorAdjustmentSettings::class.java, LoadSettings::class.java)

        // One undo goes back to the first entry, with gamma 2.
        history.undo(0)
        assertEquals(2f, color.gamma)
        // Undo fires both the GAMMA change and STATE_REVERTED on the color settings.
        assertTrue(events.containsAll(listOf("ColorAdjustmentSettings.GAMMA", "ColorAdjustmentSettings.STATE_REVERTED")))
        // A second undo reaches the values from before any entry: gamma 1 and no source. Nothing
        // is left to undo.
        history.undo(0)
        assertEquals(1f, color.gamma)
        assertNull(load.source)
        assertFalse(history.canUndo(0))

        // Redo restores the first entry. The gamma-3 entry is still ahead, so redo stays possible.
        history.redo(0)
        assertEquals(2f, color.gamma)
        assertEquals(first, load.source)
        assertTrue(history.canRedo(0))

        load.source = Uri.parse("content://media/2")
        // A new entry made after an undo drops the gamma-3 step. The next undo then gives gamma 2
        // and the first source, not gamma 3.
        history.createHistoryEntry(0, ColorAdjustmentSettings::class.java, LoadSettings::class.java)
        assertFalse(history.canRedo(0))
        history.undo(0)
        assertEquals(2f, color.gamma)
        assertEquals(first, load.source)
    }

    @Test
    fun undoFiresTheUndoEventAndRedoTheRedoEvent() {
        history.addCallback(listener)
        color.gamma = 2f
        history.createHistoryEntry(0, ColorAdjustmentSettings::class.java)

        // Cleared so that only the undo's events are compared, and HistoryState fires exactly one
        // event for each call.
        events.clear()
        history.undo(0)
        assertEquals(listOf("HistoryState.UNDO"), events)
        events.clear()
        history.redo(0)
        assertEquals(listOf("HistoryState.REDO"), events)
    }
}
