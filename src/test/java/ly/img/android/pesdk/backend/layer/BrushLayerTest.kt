package ly.img.android.pesdk.backend.layer

import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrushLayerTest {
  private val editor = EditorFixture()

  @After
  fun release() = editor.release()

  @Test
  fun aStrokeByTouchAddsAChunkAndUndoTakesItAway() {
    editor.view
    val brushSettings = editor.handler[BrushSettings::class.java]
    editor.handler[LayerListSettings::class.java].addLayerAndSelect(brushSettings)
    val history = editor.handler[HistoryState::class.java]

    editor.drag(100f, 100f, 200f, 150f, 300f, 200f)
    history.createHistoryEntry(0, BrushSettings::class.java)

    val chunks = brushSettings.painting.paintChunks
    assertEquals(1, chunks.size)
    assertEquals(0.1f, chunks[0].getX(0))
    assertEquals(0.4f, chunks[0].getY(2))

    history.undo(0)
    assertEquals(0, chunks.size)
  }
}
