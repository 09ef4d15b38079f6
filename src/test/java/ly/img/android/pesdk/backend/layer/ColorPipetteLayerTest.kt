/*
 * Shows a 1000×500 image that is blue with a red band from x 600. It checks that the activated
 * pipette's target colour follows the preview pixel under it as it is dragged.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ColorPipetteLayerTest {
  private val editor = EditorFixture(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).also {
    it.eraseColor(Color.BLUE)
    Canvas(it).drawRect(600f, 0f, 1000f, 500f, Paint().apply { color = Color.RED })
  })

  @After
  fun release() = editor.release()

  @Test
  fun thePipetteReportsTheColourOfThePreviewPixelUnderIt() {
    editor.view
    val pipette = editor.handler[ColorPipetteState::class.java]
    pipette.setActivated(true)

    editor.showFrame()
    assertEquals(Color.BLUE, pipette.targetColor)

    // The drag starts at the view's centre (500, 250), then repeats (800, 250) ten times, ending
    // inside the red band.
    editor.drag(500f, 250f, *FloatArray(20) { if (it % 2 == 0) 800f else 250f })
    editor.showFrame()
    assertEquals(Color.RED, pipette.targetColor)
  }
}
