package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import config.ConfigType
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateChangeListener
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryStateTest {
    @Test
    fun undoRedoAcrossTwoSettingsAndANewChangeCutsOffRedo() {
        val list = SettingsList()
        val handler = StateHandler(null, list)
        val color = handler.getSettingsModel(ColorAdjustmentSettings::class.java)
        val load = handler.getSettingsModel(LoadSettings::class.java)
        val history = handler.getStateModel(HistoryState::class.java)
        val events = ArrayList<String>()
        val listener = StateChangeListener { events.add(it) }
        color.addCallback(listener)
        val first = Uri.parse("content://media/1")

        color.gamma = 2f
        load.source = first
        history.createHistoryEntry(0, ColorAdjustmentSettings::class.java, LoadSettings::class.java)
        color.gamma = 3f
        history.createHistoryEntry(0, ColorAdjustmentSettings::class.java, LoadSettings::class.java)

        history.undo(0)
        assertEquals(2f, color.gamma)
        assertTrue(events.containsAll(listOf("ColorAdjustmentSettings.GAMMA", "ColorAdjustmentSettings.STATE_REVERTED")))
        history.undo(0)
        assertEquals(1f, color.gamma)
        assertNull(load.source)
        assertFalse(history.canUndo(0))

        history.redo(0)
        assertEquals(2f, color.gamma)
        assertEquals(first, load.source)
        assertTrue(history.canRedo(0))

        load.source = Uri.parse("content://media/2")
        history.createHistoryEntry(0, ColorAdjustmentSettings::class.java, LoadSettings::class.java)
        assertFalse(history.canRedo(0))
        history.undo(0)
        assertEquals(2f, color.gamma)
        assertEquals(first, load.source)
        list.release()
    }

    @Test
    fun undoFiresTheUndoEventAndRedoTheRedoEvent() {
        val list = SettingsList()
        val handler = StateHandler(null, list)
        val color = handler.getSettingsModel(ColorAdjustmentSettings::class.java)
        val history = handler.getStateModel(HistoryState::class.java)
        val events = ArrayList<String>()
        val listener = StateChangeListener { events.add(it) }
        history.addCallback(listener)
        color.gamma = 2f
        history.createHistoryEntry(0, ColorAdjustmentSettings::class.java)

        events.clear()
        history.undo(0)
        assertEquals(listOf("HistoryState.UNDO"), events)
        events.clear()
        history.redo(0)
        assertEquals(listOf("HistoryState.REDO"), events)
        list.release()
    }
}
