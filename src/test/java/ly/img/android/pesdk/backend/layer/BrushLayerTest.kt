/*
 * Drives the brush layer with touch events through EditorFixture's view and checks the
 * BrushSettings painting. A drag adds one paint chunk in relative coordinates that a history undo
 * removes. A cancelled stroke leaves no chunk. On a 201 px wide image, the stroke shows where it
 * was touched. The fixture is released after each test.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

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
    // Records the stroke as a history step for BrushSettings, which undo then takes back.
    history.createHistoryEntry(0, BrushSettings::class.java)

    val chunks = brushSettings.painting.paintChunks
    assertEquals(1, chunks.size)
    // In the 1000×500 view, x 100 gives 100 / 1000 = 0.1, and the third point's y 200 gives 200 /
    // 500 = 0.4.
    assertEquals(0.1f, chunks[0].getX(0))
    assertEquals(0.4f, chunks[0].getY(2))

    history.undo(0)
    // The list read before the undo is the one undo empties.
    assertEquals(0, chunks.size)
  }

  @Test
  fun aCancelledStrokeIsDropped() {
    editor.view
    val brushSettings = editor.handler[BrushSettings::class.java]
    editor.handler[LayerListSettings::class.java].addLayerAndSelect(brushSettings)

    val downTime = SystemClock.uptimeMillis()
    editor.touch(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
    editor.touch(MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_MOVE, 200f, 150f, 0))
    assertEquals(1, brushSettings.painting.paintChunks.size)

    editor.touch(MotionEvent.obtain(downTime, downTime + 200, MotionEvent.ACTION_CANCEL, 200f, 150f, 0))
    // The chunk existed while the stroke was under way; the cancel removes it rather than keeping
    // what was drawn.
    assertEquals(0, brushSettings.painting.paintChunks.size)
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  fun aStrokeOnAnImageWhoseWidthIsNoMultipleOfEightIsShownWhereItWasDrawn() {
    editor.view
    // 201 px wide, shown about five times larger in the 1000×500 view.
    editor.handler[EditorShowState::class.java].setImageRect(Rect(0, 0, 201, 100))
    val brushSettings = editor.handler[BrushSettings::class.java]
    editor.handler[LayerListSettings::class.java].addLayerAndSelect(brushSettings)

    editor.drag(900f, 100f, 900f, 250f, 900f, 400f)
    editor.showFrame()
    val shown = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).also { editor.view.draw(Canvas(it)) }
    val painted = (0 until 1000).filter { Color.red(shown.getPixel(it, 250)) > 127 }
    // The red pixels on row 250 must centre on the touched x of 900, within 3 px.
    assertEquals(900f, painted.average().toFloat(), 3f)
  }
}
