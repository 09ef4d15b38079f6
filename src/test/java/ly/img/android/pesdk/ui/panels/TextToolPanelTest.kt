/*
 * Checks the text input tool. Typing and accepting adds a text layer, edits the selected one, or
 * removes it when the text is blank. typeText runs the whole round through the menu state each
 * time. The second test builds its own TextToolPanel and attaches and detaches it by hand on the
 * tool container, clearing the current layer between rounds so that each round starts with no text
 * selected.
 */
package ly.img.android.pesdk.ui.panels

import android.view.ViewGroup
import android.widget.EditText
import ly.img.android.R
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextToolPanelTest {
  /**
   * No configuration block, so the editor runs with its default settings.
   */
  private val editor = EditorRun()
  private val layerList = editor.stateHandler[LayerListSettings::class]

  @After
  fun release() = editor.release()

  private fun textLayers() = layerList.layerSettingsList.filterIsInstance<TextLayerSettings>()

  private fun typeText(text: String) {
    // The tool is opened anew on each call, so whichever layer is selected at that moment is the
    // one that gets edited.
    editor.menuState.openMenu("imgly_tool_text")
    editor.idle()
    // The input takes the visible frame below the title bar, so what is typed shows.
    assertTrue(editor.view<android.view.View>(R.id.imgly_text_scroll_view).height > 0)
    editor.view<EditText>(R.id.imgly_text_input).setText(text)
    // Accepting applies the typed text to the layer list before the caller reads it.
    editor.accept()
  }

  @Test
  fun addingHelloMakesATextLayerEditingChangesItAndClearingRemovesIt() {
    // Blank text makes no layer.
    typeText(" \n ")
    // Whitespace and newlines alone count as blank, so no layer is added.
    assertTrue(textLayers().isEmpty())

    typeText("Hello")
    val layer = textLayers().single()
    assertEquals("Hello", layer.stickerConfig.text)
    assertSame(layer, layerList.selected)

    // The "Hello" layer is still selected, so this round edits that same object instead of adding
    // a second layer.
    typeText("Hello world")
    assertSame(layer, textLayers().single())
    assertEquals("Hello world", layer.stickerConfig.text)

    // Clearing the text of the selected layer to spaces removes the layer.
    typeText("  ")
    assertTrue(textLayers().isEmpty())
  }

  @Test
  fun aPanelAttachedAgainWithNoTextSelectedStartsEmptyAndMakesANewLayer() {
    // One panel instance serves both rounds, so any text it kept between attachments would show up
    // in the assertion below.
    val panel = TextToolPanel(editor.stateHandler)
    val container = editor.activity.findViewById<ViewGroup>(R.id.imgly_tool_container)
    fun commit(typed: String) {
      panel.attach(container)
      editor.idle()
      panel.toolView.findViewById<EditText>(R.id.imgly_text_input).apply {
        // The text committed before is not shown again.
        assertEquals("", text.toString())
        setText(typed)
      }
      // Detaching ends the round, and the layers read at the end show that the typed text became a
      // layer.
      panel.detach(false)
      editor.idle()
      // With no current layer, the next attach has nothing to edit and starts a new layer.
      layerList.currentLayer = null
    }
    commit("Hello")
    commit("World")
    assertEquals(listOf("Hello", "World"), textLayers().map { it.stickerConfig.text })
  }
}
