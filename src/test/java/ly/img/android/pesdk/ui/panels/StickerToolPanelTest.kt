/*
 * Drives the sticker tools of a running `EditorActivity` started on a gray image. `setUp` writes
 * PNG files, registers three sticker assets and puts them in one category of `UiConfigSticker`.
 * Tests open the sticker tool by menu id and click list items through `click`, which lays out the
 * active panel's list, clicks and idles. They then check the layer list, the selected layer, the
 * active panel, the sticker's GL texture pixels and, in two tests, the exported file. `until`
 * polls for work that finishes off the main thread, and every PNG goes into `files` so `tearDown`
 * can delete it.
 */
package ly.img.android.pesdk.ui.panels

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.AppContext
import app.ContextProvider
import ly.img.android.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.layer.ImageStickerLayer
import ly.img.android.pesdk.backend.model.config.DisplayImageSpec
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.smart.WeatherProvider
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel.*
import ly.img.android.pesdk.ui.model.state.UiStateSticker
import ly.img.android.pesdk.ui.panels.item.ColorOptionItem
import ly.img.android.pesdk.ui.panels.item.FragmentOptionItem
import ly.img.android.pesdk.ui.panels.item.HistoryOptionItem
import ly.img.android.pesdk.ui.panels.item.MetadataItem
import ly.img.android.pesdk.ui.panels.item.ImagePickerItem
import ly.img.android.pesdk.ui.panels.item.ListOptionItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SubItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import metadata.MetadataFragment
import stickerfragment.StickerFragment
import java.time.Duration

/**
 * The sticker tools in the running editor, whose sticker tool offers one category with a white
 * sticker that has a black square in its middle.
 */
@RunWith(RobolectricTestRunner::class)
class StickerToolPanelTest {
  /**
   * Every file made by `png` is added here, so `tearDown` deletes all of them, exports included.
   */
  private val files = ArrayList<File>()
  /**
   * The file behind both `test_sticker` and `test_weather`; tests overwrite it to change what a
   * later load of either asset shows.
   */
  private lateinit var sticker: File
  private lateinit var activity: EditorActivity

  /**
   * Makes a 40×40 image in `color` with a black square over x and y from 10 to 29. Pixel (2,2)
   * therefore shows the fill and (20,20) shows black, which the tests read to tell pictures apart.
   */
  private fun png(color: Int) = File.createTempFile("sticker", ".png").also { file ->
    files.add(file)
    val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    for (x in 10 until 30) for (y in 10 until 30) bitmap.setPixel(x, y, Color.BLACK)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
  }

  @Before
  fun setUp() {
    Robolectric.setupContentProvider(ContextProvider::class.java)
    sticker = png(Color.WHITE)
    // `test_sticker` and `test_weather` share one file, so after it is overwritten with red,
    // choosing `test_weather` loads red. `test_cyan` has its own cyan file.
    val assets = listOf(
        ImageStickerAsset("test_sticker", ImageSource.create(Uri.fromFile(sticker)), ImageStickerAsset.Type.SOLID),
        ImageStickerAsset("test_weather", ImageSource.create(Uri.fromFile(sticker)), ImageStickerAsset.Type.NO_OPTIONS, DisplayImageSpec("WeatherProvider")),
        ImageStickerAsset("test_cyan", ImageSource.create(Uri.fromFile(png(Color.CYAN))), ImageStickerAsset.Type.SOLID))
    val settingsList = SettingsList()
    settingsList.getSettings(LoadSettings::class.java).source = Uri.fromFile(png(Color.GRAY))
    settingsList.getSettings(AssetConfig::class.java).addConfigs(*assets.toTypedArray())
    // The category lists the three assets as sub items, in the order of `assets`.
    settingsList.getSettings(UiConfigSticker::class.java).stickerLists
        .add(ListOptionItem("test_category", R.string.imgly_sticker_category_imported, null, assets.map { SubItem.createFromConfig(it) }))
    val intent = Intent(RuntimeEnvironment.getApplication(), EditorActivity::class.java).putExtra(EditorActivity.EXTRA_SETTINGS_LIST, settingsList)
    activity = Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
    idle()
  }

  @After
  fun tearDown() {
    files.forEach { it.delete() }
  }

  /**
   * The getters below reread the state handler on each use, so they reflect the latest layers and
   * panel.
   */
  private val menuState get() = activity.stateHandler[UiStateMenu::class]
  private val layers get() = activity.stateHandler[LayerListSettings::class]
  private val stickers get() = layers.layerSettingsList.filterIsInstance<ImageStickerLayerSettings>()

  private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

  private fun until(condition: () -> Boolean) {
    // Makes up to 100 tries, each sleeping 20 ms of real time for background threads and then
    // idling the looper. The final assert fails if the condition is still false.
    for (i in 0 until 100) if (condition()) return else { Thread.sleep(20); idle() }
    assertTrue(condition())
  }

  /** Clicks the first item of the panel's list that matches. */
  private fun click(listId: Int, matches: (AdapterItem) -> Boolean) {
    val list = menuState.activePanel!!.toolView.findViewById<RecyclerView>(listId).apply {
      // Lays the list out at 2000×400 so its view holders are bound before the lookup.
      measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
      layout(0, 0, 2000, 400)
    }
    val adapter = list.adapter as ItemAdapter
    val position = (0 until adapter.itemCount).first { matches(adapter.getItem(it)) }
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    idle()
  }

  /**
   * Clicks the option with the given id in the active panel's option list.
   */
  private fun option(id: Int) = click(R.id.imgly_option_list) { it is OptionItem && it.id == id }

  private fun openStickerTool() {
    menuState.openMenu("imgly_tool_sticker_selection")
    idle()
  }

  /** Chooses the sticker from the test category. */
  private fun addSticker(id: String = "test_sticker"): ImageStickerLayerSettings {
    openStickerTool()
    // Picks the first `ListOptionItem` tab, here `test_category`, then the sticker with the given
    // id.
    click(R.id.imgly_option_list) { it is ListOptionItem }
    click(R.id.imgly_sticker_list) { (it as SubItem).id == id }
    // The newly added layer is last in the list.
    return stickers.last()
  }

  @Test
  fun theStickerToolListsTheCategoriesAndAChosenStickerIsAddedWithItsOptions() {
    openStickerTool()
    val tabs = (menuState.activePanel!!.toolView.findViewById<RecyclerView>(R.id.imgly_option_list).adapter as ItemAdapter).data
    // The image picker tab comes before the configured category.
    assertEquals(listOf(UiConfigSticker.IMAGE_PICKER_ID, "test_category"), tabs.map { (it as ly.img.android.pesdk.ui.panels.item.IdentifiedItem).id })

    val layer = addSticker()
    assertEquals("test_sticker", layer.activeStickerConfig.id)
    // Choosing a sticker with no layer selected adds a layer, selects it and opens its options.
    assertSame(layer, layers.selected)
    assertTrue(menuState.activePanel is StickerOptionToolPanel)
  }

  @Test
  fun aStickerPickedAfterItsOptionsAreAcceptedIsAddedBesideIt() {
    addSticker()
    // After the options are accepted, the next pick adds a second layer instead of giving the
    // first one the new sticker.
    repeat(2) { activity.onAcceptClicked(); idle() }
    addSticker()
    assertEquals(2, stickers.size)
  }

  @Test
  fun aStickerGivenToTheSelectedLayerIsDrawn() {
    val layer = addSticker()
    val texture = (layer.layer as ImageStickerLayer).glTexture
    // Waits until the texture shows the white fill of the first load.
    until { texture.pixels?.getPixel(2, 2) == Color.WHITE }
    png(Color.RED).copyTo(sticker, overwrite = true)
    openStickerTool()
    click(R.id.imgly_option_list) { it is ListOptionItem }
    click(R.id.imgly_sticker_list) { (it as SubItem).id == "test_weather" }
    // The selected layer is given the chosen sticker, so no layer is added and its texture turns
    // red.
    assertSame(layer, stickers.single())
    until { texture.pixels?.getPixel(2, 2) == Color.RED }
  }

  @Test
  fun aChosenCategoryShowsItsStickersAboveTheBarAndItsSheetDragsOpen() {
    openStickerTool()
    click(R.id.imgly_option_list) { it is ListOptionItem }
    val panel = menuState.activePanel!!.toolView
    // The thumbnail of the first bound sticker.
    val thumbnail = panel.findViewById<RecyclerView>(R.id.imgly_sticker_list).getChildAt(0).findViewById<View>(R.id.imgly_item_image)
    // The view's top in window coordinates.
    fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]
    // The thumbnail's bottom may not reach below the top of the option list.
    assertTrue(top(thumbnail) + thumbnail.height <= top(panel.findViewById(R.id.imgly_option_list)))

    val y = top(thumbnail).toFloat()
    // Presses at the thumbnail's top, drags up 100 then 300 px and lifts there, all through the
    // decor view like a real touch.
    for ((action, dy) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to -100f, MotionEvent.ACTION_MOVE to -300f, MotionEvent.ACTION_UP to -300f)) {
      activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20f, y + dy, 0))
    }
    idle()
    // After the upward drag the expand view's translation is back to 0, which the test takes as
    // the sheet being open.
    assertEquals(0f, panel.findViewById<View>(R.id.imgly_sticker_expand_view).translationY)
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  fun replaceInTheOptionsGivesTheSelectedStickerThePickedPictureOnTheStageAndInTheExport() {
    val layer = addSticker()
    // The layer already shows white; only a later load of the file picks up red.
    png(Color.RED).copyTo(sticker, overwrite = true)
    // Backing out of the selection keeps the sticker with its options.
    option(OPTION_REPLACE)
    menuState.goBack()
    idle()
    assertSame(layer, layers.selected)
    // The second attempt at Replace picks `test_weather` and goes through to the end.
    option(OPTION_REPLACE)
    click(R.id.imgly_option_list) { it is ListOptionItem }
    click(R.id.imgly_sticker_list) { (it as SubItem).id == "test_weather" }
    // The new picture is applied asynchronously, so this waits for the options to return.
    until { menuState.activePanel is StickerOptionToolPanel }
    assertSame(layer, stickers.single())
    assertSame(layer, layers.selected)
    val texture = (layer.layer as ImageStickerLayer).glTexture
    until { texture.pixels?.getPixel(2, 2) == Color.RED }

    // Three accepts from the options; the last one exports.
    val pixels = export(3)
    // Neither the gray background nor the black square is white, so any white could only come from
    // the old sticker.
    assertTrue(pixels.contains(Color.RED) && !pixels.contains(Color.WHITE))
  }

  /** Accepts that many times, the last of which exports, and gives the exported pixels. */
  private fun export(accepts: Int): IntArray {
    // A gray file made through `png`, so `tearDown` deletes it; the export overwrites it.
    val output = png(Color.GRAY)
    activity.stateHandler[PhotoEditorSaveSettings::class].setOutputToUri(Uri.fromFile(output))
    repeat(accepts) { activity.onAcceptClicked(); idle() }
    // The activity finishing is the sign that the export is done.
    until { activity.isFinishing }
    val result = BitmapFactory.decodeFile(output.path)
    // Reads the whole image row by row with a stride of the image width.
    return IntArray(result.width * result.height).also { result.getPixels(it, 0, result.width, 0, 0, result.width, result.height) }
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  fun aReplaceIsUndoneInTheOptionsAndInTheMainMenuOnTheStageAndInTheExport() {
    val layer = addSticker()
    val texture = (layer.layer as ImageStickerLayer).glTexture
    fun shows(color: Int) = until { texture.pixels?.getPixel(2, 2) == color }
    // Two accepts leave the options and then the sticker tool; selecting the layer again reopens
    // its options, as the later test notes.
    repeat(2) { activity.onAcceptClicked(); idle() }
    layers.setSelected(layer)
    idle()
    option(OPTION_REPLACE)
    click(R.id.imgly_option_list) { it is ListOptionItem }
    click(R.id.imgly_sticker_list) { (it as SubItem).id == "test_cyan" }
    until { menuState.activePanel is StickerOptionToolPanel }
    shows(Color.CYAN)
    // In the options, undo takes the Replace back to white and redo brings cyan back.
    click(R.id.imgly_quick_option_list) { (it as OptionItem).id == OPTION_UNDO }
    shows(Color.WHITE)
    click(R.id.imgly_quick_option_list) { (it as OptionItem).id == OPTION_REDO }
    shows(Color.CYAN)

    // Kept, the Replace is a step of the editor's history, which the main menu's Undo (id 0) takes back.
    activity.onAcceptClicked()
    idle()
    click(R.id.imgly_quick_option_list) { it is HistoryOptionItem && it.id == 0 }
    // Undo in the main menu gives the layer back its first sticker config as well as its picture.
    assertEquals("test_sticker", layer.activeStickerConfig.id)
    shows(Color.WHITE)
    val pixels = export(1)
    assertTrue(pixels.contains(Color.WHITE) && !pixels.contains(Color.CYAN))
  }

  @Test
  fun theOptionsColourFlipBringToFrontAndDeleteTheSticker() {
    val layer = addSticker()
    option(OPTION_SOLID_COLOR)
    assertTrue(menuState.activePanel is StickerSolidColorToolPanel)
    // Chooses black in the color panel; accepting returns to the sticker's options.
    click(R.id.imgly_option_list) { (it as ColorOptionItem).colorConfig.color == Color.BLACK }
    assertEquals(Color.BLACK, layer.getSolidColor())
    activity.findViewById<View>(R.id.imgly_accept_button).performClick()
    idle()
    assertTrue(menuState.activePanel is StickerOptionToolPanel)

    option(OPTION_FLIP_HORIZONTAL)
    assertTrue(layer.isHorizontalMirrored())

    // A second sticker layer is added after the first, so To Front can be seen moving `layer` from
    // not last to last.
    layers.addLayer(activity.stateHandler.createSettingsModel(ImageStickerLayerSettings::class.java, layer.activeStickerConfig))
    option(OPTION_TO_FRONT)
    assertSame(layer, stickers.last())

    // Deleting removes the layer and also leaves its options.
    option(OPTION_DELETE)
    assertFalse(layers.layerSettingsList.contains(layer))
    assertFalse(menuState.activePanel is StickerOptionToolPanel)
  }

  @Test
  fun cancellingAColourPanelRevertsOnlyItsOwnChanges() {
    val layer = addSticker()
    option(OPTION_FLIP_HORIZONTAL)
    val color = layer.getSolidColor()
    option(OPTION_SOLID_COLOR)
    // Chooses any color other than the current one; going back cancels only the color panel, so
    // the flip made before it stays.
    click(R.id.imgly_option_list) { (it as ColorOptionItem).colorConfig.color != color }
    menuState.goBack()
    idle()
    assertSame(layer, stickers.single())
    assertTrue(layer.isHorizontalMirrored())
    assertEquals(color, layer.getSolidColor())
  }

  @Test
  fun anImagePickedThroughThePickerIsAddedAsASticker() {
    openStickerTool()
    // The picker tab starts an `ACTION_PICK` request; the test answers it with the red file as if
    // a user had picked it.
    click(R.id.imgly_option_list) { it is ImagePickerItem }
    val picked = png(Color.RED)
    val request = shadowOf(activity).nextStartedActivityForResult
    assertEquals(Intent.ACTION_PICK, request.intent.action)
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
    idle()

    // The picked file's URI string becomes the sticker config id, and the imported-stickers list
    // gains exactly one item.
    assertEquals(Uri.fromFile(picked).toString(), stickers.single().activeStickerConfig.id)
    val imported = activity.stateHandler[UiConfigSticker::class].stickerLists.first { it.id == UiConfigSticker.IMPORTED_STICKERS_ID }
    assertEquals(1, (imported as ListOptionItem).items.size)
  }

  @Test
  fun theBackgroundOfAStickerIsRemoved() {
    val layer = addSticker()
    val options = (menuState.activePanel!!.toolView.findViewById<RecyclerView>(R.id.imgly_option_list).adapter as ItemAdapter).data
    // The remove-background option does not appear at once, so this waits until the option list
    // holds it.
    until { options.any { (it as OptionItem).id == OPTION_REMOVE_BACKGROUND } }
    option(OPTION_REMOVE_BACKGROUND)
    assertTrue(layer.removeBackground)

    val stickerLayer = layer.layer as ImageStickerLayer
    val texture = stickerLayer.glTexture
    // The reload without the background runs in the background; the texture holds the old picture until it ends.
    until { !stickerLayer.isCacheLoading && texture.pixels != null }
    // The white fill at (2,2) became transparent while the black square at (20,20) stayed.
    assertEquals(Color.TRANSPARENT, texture.pixels!!.getPixel(2, 2))
    assertEquals(Color.BLACK, texture.pixels!!.getPixel(20, 20))
  }

  @Test
  fun undoAndRedoInTheOptionsStepThroughItsChanges() {
    val layer = addSticker()
    option(OPTION_FLIP_HORIZONTAL)
    // Undo and redo step back and forth over the flip without touching the layer.
    click(R.id.imgly_quick_option_list) { (it as OptionItem).id == OPTION_UNDO }
    assertFalse(layer.isHorizontalMirrored())
    assertSame(layer, stickers.single())
    click(R.id.imgly_quick_option_list) { (it as OptionItem).id == OPTION_REDO }
    assertTrue(layer.isHorizontalMirrored())

    // The options' first step is the added sticker: undone, the sticker leaves with its options.
    repeat(2) { click(R.id.imgly_quick_option_list) { (it as OptionItem).id == OPTION_UNDO } }
    assertTrue(stickers.isEmpty())
    assertTrue(menuState.activePanel is StickerToolPanel)
  }

  @Test
  fun undoToTheFirstStepOfOptionsOpenedOnAStickerTakesBackAColourAndAReplaceChosenThere() {
    val layer = addSticker()
    val color = layer.getSolidColor()
    // Two accepts through the button leave the options and then the sticker tool.
    repeat(2) { activity.findViewById<View>(R.id.imgly_accept_button).performClick(); idle() }
    // Opened on the sticker from the main menu, the options' first step is the editor's step beneath them.
    layers.setSelected(layer)
    idle()
    option(OPTION_SOLID_COLOR)
    click(R.id.imgly_option_list) { (it as ColorOptionItem).colorConfig.color != color }
    activity.findViewById<View>(R.id.imgly_accept_button).performClick()
    idle()
    option(OPTION_REPLACE)
    click(R.id.imgly_option_list) { it is ListOptionItem }
    click(R.id.imgly_sticker_list) { (it as SubItem).id == "test_cyan" }
    until { menuState.activePanel is StickerOptionToolPanel }
    // Two undos take back the Replace and then the color. Unlike a freshly added sticker, the
    // layer stays selected and its options stay open.
    repeat(2) { click(R.id.imgly_quick_option_list) { (it as OptionItem).id == OPTION_UNDO } }
    assertEquals("test_sticker", layer.activeStickerConfig.id)
    assertEquals(color, layer.getSolidColor())
    assertSame(layer, layers.getSelected())
    assertTrue(menuState.activePanel is StickerOptionToolPanel)
  }

  class Page : StickerFragment() {
    /**
     * Gives the test access to the panel's `applySticker`, as a custom page would use it.
     */
    fun choose(sticker: ImageStickerAsset) = stickerPanel.applySticker(sticker)
  }

  class Details : MetadataFragment() {
    /**
     * The same access from a details dialog fragment.
     */
    fun choose(sticker: ImageStickerAsset) = stickerPanel.applySticker(sticker)
  }

  @Test
  fun aCustomPageAndADetailsDialogHandTheirStickersToTheTool() {
    val asset = activity.stateHandler[AssetConfig::class].findAsset(ImageStickerAsset::class.java, "test_sticker")!!
    activity.stateHandler[UiConfigSticker::class].stickerLists.apply {
      add(FragmentOptionItem("page", R.string.imgly_sticker_image_picker, null, Page::class.java))
      add(ListOptionItem("details", R.string.imgly_sticker_image_picker, null, listOf(MetadataItem("test_sticker", null, null, Details::class.java))))
    }
    openStickerTool()
    click(R.id.imgly_option_list) { it is FragmentOptionItem }
    // Fragments are looked up by tag, built here from a prefix plus the item's id.
    val fragments = activity.supportFragmentManager
    (fragments.findFragmentByTag("CUSTOM_STICKERS_FRAGMENT_TAG" + "page") as Page).choose(asset)
    idle()
    assertEquals(1, stickers.size)

    // Leaving the options returns to the sticker tool, whose category list the next clicks use.
    menuState.leaveCurrentTool(false)
    idle()
    click(R.id.imgly_option_list) { (it as? ListOptionItem)?.id == "details" }
    // Opening another category removes the custom page's fragment.
    assertEquals(null, fragments.findFragmentByTag("CUSTOM_STICKERS_FRAGMENT_TAG" + "page"))
    click(R.id.imgly_sticker_list) { it is MetadataItem }
    val details = fragments.findFragmentByTag("CUSTOM_METADATA_FRAGMENT_TAG") as Details
    // Clicking the metadata item sets the sticker state's config to the asset before the details
    // dialog chooses it.
    assertSame(asset, activity.stateHandler[UiStateSticker::class].stickerConfig)
    details.choose(asset)
    idle()
    assertEquals(2, stickers.size)
  }

  @Test
  fun aWeatherUpdateRedrawsTheWeatherStickers() {
    val texture = (addSticker("test_weather").layer as ImageStickerLayer).glTexture
    png(Color.RED).copyTo(sticker, overwrite = true)
    // `commit` writes the temperature at once; the weather update reloads the sticker from the
    // file, which now holds red.
    AppContext.getContext().getSharedPreferences(WeatherProvider.SETTING, Context.MODE_PRIVATE).edit().putFloat("temperature", 21f).commit()
    until { texture.pixels?.getPixel(2, 2) == Color.RED }
  }
}
