/*
 * Checks the text options panel by tapping items in its option list and quick option list, then
 * reading the text layer's sticker config, the layer list and the undo/redo toggles. Before each
 * test, addHello types "Hello" into the text tool and stores the one resulting layer in `layer`,
 * which every test then reads. The editor is built with a second font, and the helpers tap list
 * entries through editor.clickItem by matching the item's type and id or colour. The editor is
 * released after each test.
 */
package ly.img.android.pesdk.ui.panels

import android.graphics.Color
import android.graphics.Paint
import android.widget.EditText
import ly.img.android.R
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.panels.item.ColorOptionItem
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.HistoryOptionItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.ToggleOptionItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextOptionToolPanelTest {
  /**
   * The block registers the font twice under the one id "test_font_serif": as a FontAsset, so the
   * layer can resolve it, and as a FontItem in the UI's font list, so the font panel can offer it.
   * The first test looks for this id.
   */
  private val editor = EditorRun { settingsList ->
    // A second font, as an app adds its own.
    settingsList.getSettings(AssetConfig::class.java).addConfigs(FontAsset("test_font_serif", "fonts/imgly_font_sans_bold.ttf"))
    settingsList.getSettings(UiConfigText::class.java).fontList.add(FontItem("test_font_serif", "Serif"))
  }
  /**
   * Read once when the instance is built; every later read of text layers goes through this same
   * LayerListSettings.
   */
  private val layerList = editor.stateHandler[LayerListSettings::class]
  /**
   * Set in addHello before each test and used by every test as the original "Hello" layer.
   */
  private lateinit var layer: TextLayerSettings

  @Before
  fun addHello() {
    editor.menuState.openMenu("imgly_tool_text")
    // The tool's view is looked up only after the looper runs, so the text input exists when
    // setText is called.
    editor.idle()
    editor.view<EditText>(R.id.imgly_text_input).setText("Hello")
    editor.accept()
    // single() fails the setup if accepting made no text layer or more than one.
    layer = textLayers().single()
    // The new text is selected, which opens its options.
    assertTrue(editor.menuState.activePanel is TextOptionToolPanel)
  }

  @After
  fun release() = editor.release()

  /**
   * Keeps the layer list's order, so last() is the layer added most recently.
   */
  private fun textLayers() = layerList.layerSettingsList.filterIsInstance<TextLayerSettings>()

  /**
   * Matches on OptionItem.id, so an id that no option in the list carries finds nothing to tap.
   */
  private fun clickOption(id: Int) = editor.clickItem(R.id.imgly_option_list) { it is OptionItem && it.id == id }

  private fun clickQuickOption(id: Int) = editor.clickItem(R.id.imgly_quick_option_list) { it is OptionItem && it.id == id }

  /**
   * Matches a swatch by its colour value, so the colour passed in must equal the colour of one
   * ColorOptionItem in the open list.
   */
  private fun clickColor(color: Int) = editor.clickItem(R.id.imgly_option_list) { it is ColorOptionItem && it.colorConfig.color == color }

  @Test
  fun changesTheFontTheColoursAndCyclesTheAlignment() {
    // Option 2 opens the font panel, as the next assertion checks.
    clickOption(2)
    assertTrue(editor.menuState.activePanel is TextFontOptionToolPanel)
    editor.clickItem(R.id.imgly_option_list) { it is FontItem && it.id == "test_font_serif" }
    assertEquals("test_font_serif", layer.stickerConfig.font.id)
    // Accepting leaves the font panel, so the following options are tapped in the text options
    // again.
    editor.accept()

    // Option 3 opens the foreground colour list; option 4 below opens the background colour list.
    clickOption(3)
    clickColor(RED)
    assertEquals(RED, layer.stickerConfig.foregroundColor)
    editor.accept()

    clickOption(4)
    clickColor(Color.BLACK)
    assertEquals(Color.BLACK, layer.stickerConfig.backgroundColor)
    editor.accept()

    assertEquals(Paint.Align.CENTER, layer.stickerConfig.alignment)
    // Option 5 does not open a panel; each tap moves the alignment one step, and from CENTER the
    // steps go RIGHT, then LEFT.
    clickOption(5)
    assertEquals(Paint.Align.RIGHT, layer.stickerConfig.alignment)
    clickOption(5)
    assertEquals(Paint.Align.LEFT, layer.stickerConfig.alignment)

    // A new text starts with the font, colours and alignment chosen last.
    clickQuickOption(0)
    // The text input that shows after quick option 0 is a fresh one for a second text.
    editor.view<EditText>(R.id.imgly_text_input).setText("World")
    editor.accept()
    // last() is the new "World" layer because textLayers keeps the list's order.
    val world = textLayers().last().stickerConfig
    assertEquals("World", world.text)
    assertEquals("test_font_serif", world.font.id)
    assertEquals(RED, world.foregroundColor)
    assertEquals(Color.BLACK, world.backgroundColor)
    assertEquals(Paint.Align.LEFT, world.alignment)
  }

  @Test
  fun duplicatingGivesASecondIndependentLayerAndDeletingRemovesTheSelectedOne() {
    // Quick option 8 duplicates the selected layer and appends the copy.
    clickQuickOption(8)
    val copy = textLayers().last()
    assertEquals(2, textLayers().size)
    assertNotSame(layer, copy)
    // Writing to the copy's config leaves the original at "Hello", so the two layers do not share
    // a sticker config.
    copy.stickerConfig.text = "Copy"
    assertEquals("Hello", layer.stickerConfig.text)

    // After duplicating, the copy is the selected layer, so quick option 9 deletes it and leaves
    // the original as the single text layer.
    clickQuickOption(9)
    assertSame(copy, textLayers().single())
  }

  @Test
  fun undoAndRedoStepThroughTheTextToolsChanges() {
    clickQuickOption(8)
    assertEquals(2, textLayers().size)
    // After one change, undo is available and redo is not.
    assertEquals(listOf(true, false), undoRedoChecked())

    // Quick option 11 is undo: it removes the duplicate and turns redo on. Quick option 12 is redo
    // and brings the duplicate back.
    clickQuickOption(11)
    assertEquals(listOf(layer), textLayers())
    assertEquals(listOf(false, true), undoRedoChecked())
    clickQuickOption(12)
    assertEquals(2, textLayers().size)
  }

  @Test
  fun aColourChosenInTheColourListIsOneStepOfTheOptionsAndOfTheMainMenu() {
    // Taken before any change, so the undo below can be compared with the colour on entry.
    val onEntry = layer.stickerConfig.foregroundColor
    clickOption(3)
    clickColor(RED)
    editor.accept()
    // A single undo in the text options reverts the whole colour choice, so choosing and accepting
    // the colour made one step.
    clickQuickOption(11)
    assertEquals(onEntry, layer.stickerConfig.foregroundColor)
    clickQuickOption(12)
    assertEquals(RED, layer.stickerConfig.foregroundColor)

    // Back in the main menu, its first Undo takes the colour back.
    editor.accept()
    // HistoryOptionItem id 0 is the main menu's Undo.
    editor.clickItem(R.id.imgly_quick_option_list) { it is HistoryOptionItem && it.id == 0 }
    assertEquals(onEntry, layer.stickerConfig.foregroundColor)
  }

  /**
   * Whether the undo and the redo quick options show as available.
   */
  private fun undoRedoChecked() = listOf(11, 12).map { id ->
    editor.stateHandler[UiConfigText::class].quickOptionsList.filterIsInstance<ToggleOptionItem>().single { it.id == id }.isChecked
  }

  companion object {
    /**
     * Used both to find the swatch and to check the result, so this value must equal a swatch
     * colour in the text colour lists.
     */
    private const val RED = -1617840
  }
}
