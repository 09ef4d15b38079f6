/*
 * Drives a radial focus layer through touch drags on the fixture: dragging the outer-radius handle
 * resizes the focus and dragging anywhere else moves its centre.
 */
package ly.img.android.pesdk.backend.layer

import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FocusLayerTest {
  private val editor = EditorFixture()

  @After
  fun release() = editor.release()

  @Test
  fun draggingTheOuterHandleChangesTheRadiusAndDraggingElsewhereMovesTheFocus() {
    // Creates the view and loads the source before the layer is added.
    editor.view
    val focusSettings = editor.handler[FocusSettings::class.java]
    focusSettings.focusMode = FocusSettings.MODE.RADIAL
    // From the asserts below, radii are fractions of the 500 px height, so an outer radius of 0.2
    // is 100 px, and x and y are fractions of 1000 and 500.
    focusSettings.setFocus(0.5, 0.5, 0f, 0.1, 0.2)
    editor.handler[LayerListSettings::class.java].addLayerAndSelect(focusSettings)

    // The outer radius is 100 px around the centre at 500, 250; its handle is 100 px above it.
    editor.drag(500f, 150f, 500f, 120f, 500f, 100f)
    // The handle ends 150 px above the centre, and 150 / 500 = 0.3; the inner radius keeps 0.1.
    assertEquals(0.3, focusSettings.focusOuterRadius, 1e-4)
    assertEquals(0.1, focusSettings.focusInnerRadius, 1e-4)

    editor.drag(700f, 250f, 720f, 270f, 750f, 300f)
    // The drag moves by 50, 50. That gives 0.5 + 50/1000 = 0.55 for x and 0.5 + 50/500 = 0.6 for
    // y.
    assertEquals(0.55, focusSettings.focusX, 1e-4)
    assertEquals(0.6, focusSettings.focusY, 1e-4)
  }
}
