/*
 * Checks layer selection in LayerListSettings. A UI layer such as the colour pipette goes on top
 * while active, and the earlier selection comes back when it is deactivated. Selecting the
 * selected layer again is a reselection, and removing the selected layer clears the selection. A
 * layer that is not selected can remove itself without changing the selection. Each test builds
 * its handler with the app context attached, sets a 1000×500 image rect and listens to the layer
 * list.
 */
package ly.img.android.pesdk.backend.model.state

import android.app.Application
import android.graphics.Rect
import app.AppContext
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateChangeListener
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayerListSettingsTest {
  private val list = @Suppress("DEPRECATION") SettingsList()
  /**
   * The app context is attached while the handler is built, before any state is read from it.
   */
  private val handler = StateHandler(RuntimeEnvironment.getApplication().also { AppContext.attach(it as Application) }, list)
  private val layers = handler[LayerListSettings::class.java]
  private val events = ArrayList<String>()
  // Listeners are held weakly by the settings: the test keeps this one.
  private val listener = StateChangeListener { events.add(it) }

  init {
    // The image rect is set before any test adds a layer.
    handler[EditorShowState::class.java].setImageRect(Rect(0, 0, 1000, 500))
    layers.addCallback(listener)
  }

  @After
  fun release() = list.release()

  @Test
  fun aUiLayerIsOnTopUntilItIsDeselectedAndTheSelectionStaysBeneath() {
    val brush = handler[BrushSettings::class.java]
    val pipette = handler[ColorPipetteState::class.java]
    layers.addLayerAndSelect(brush)
    // Activating the pipette makes it the selected layer. The brush stays the current layer and
    // stays activated beneath it.
    pipette.setActivated(true)
    assertSame(pipette, layers.selectedLayer)
    assertSame(brush, layers.currentLayer)
    assertTrue(brush.activated)

    // After deactivation the brush is selected again and is the top layer.
    pipette.setActivated(false)
    assertSame(brush, layers.selectedLayer)
    assertTrue(brush.isTopLayer)
  }

  @Test
  fun removingTheSelectedLayerDeselectsItAndSelectingItAgainIsAReselection() {
    val focus = handler[FocusSettings::class.java]
    layers.addLayerAndSelect(focus)
    // Selecting the layer that is already selected fires RESELECTED_LAYER.
    layers.selectLayer(focus)
    assertTrue(events.contains("LayerListSettings.RESELECTED_LAYER"))

    // Removing the selected layer leaves no selection, deactivates the layer and empties the list.
    layers.removeSelectedLayer()
    assertNull(layers.selectedLayer)
    assertFalse(focus.activated)
    assertEquals(0, layers.layerSettingsList.size)
  }

  @Test
  fun aLayerThatIsNotSelectedRemovesItselfAndTheSelectedOneStays() {
    val brush = handler[BrushSettings::class.java]
    val focus = handler[FocusSettings::class.java]
    layers.addLayer(brush)
    layers.addLayerAndSelect(focus)

    // The brush was added but not selected. It removes itself, and the focus layer stays as the
    // only layer and the selected one.
    brush.removeFromLayerList()
    assertEquals(listOf(focus), layers.layerSettingsList)
    assertSame(focus, layers.selectedLayer)
  }
}
