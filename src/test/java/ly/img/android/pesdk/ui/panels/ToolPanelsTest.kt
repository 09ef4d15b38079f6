/*
 * Drives several image tool panels of a real EditorActivity under Robolectric: brush, adjustment,
 * focus, filter and overlay. setUp writes a 40x30 PNG to a temp file, passes it as the load source
 * in the intent's SettingsList and starts the activity; tearDown deletes the file. Each helper
 * gives views a fixed size before touching them, because RecyclerView creates item view holders
 * only during layout. Each helper then idles the main looper so that posted work runs. The tests
 * read the settings models from the activity's state handler after each tap, slide or stroke.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ContextProvider
import ly.img.android.R
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.operator.rox.RoxFilterOperation
import ly.img.android.pesdk.backend.views.EditorView
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.BlendModeItem
import ly.img.android.pesdk.ui.panels.item.ColorOptionItem
import ly.img.android.pesdk.ui.panels.item.HistoryOptionItem
import ly.img.android.pesdk.ui.panels.item.IdentifiedItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.widgets.AdjustSlider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToolPanelsTest {
  private lateinit var image: File
  private lateinit var activity: EditorActivity
  /**
   * These getters read through the activity on every use, so they always follow the current menu
   * state and active panel.
   */
  private val handler get() = activity.stateHandler
  private val menuState get() = handler[UiStateMenu::class]
  /**
   * The `!!` throws if no panel is open at the time of the call.
   */
  private val panelView get() = menuState.activePanel!!.toolView

  @Before
  fun setUp() {
    Robolectric.setupContentProvider(ContextProvider::class.java)
    image = File.createTempFile("editor", ".png")
    // PNG is lossless, so the quality argument of 100 has no effect on the file.
    image.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    val settingsList = SettingsList()
    settingsList.getSettings(LoadSettings::class.java).source = Uri.fromFile(image)
    val intent = Intent(Intent.ACTION_EDIT).setClass(RuntimeEnvironment.getApplication(), EditorActivity::class.java)
      .putExtra(EditorActivity.EXTRA_SETTINGS_LIST, settingsList)
    // setup() takes the activity through create, start and resume, so its views and state handler
    // exist once this line returns.
    activity = Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
    idle()
  }

  @After
  fun tearDown() {
    image.delete()
  }

  /**
   * Advances the paused main looper by one second and runs every task due within it, including
   * delayed posts.
   */
  private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

  private fun open(toolId: String) {
    menuState.openMenu(toolId)
    idle()
  }

  private fun View.layOut(width: Int, height: Int) {
    // EXACTLY specs force this size whatever the view's layout params ask for.
    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(0, 0, width, height)
  }

  /** Taps the first item of the active panel's list that matches. */
  private fun click(listId: Int = R.id.imgly_option_list, matches: (AdapterItem) -> Boolean) {
    // A list 1000 px wide and 100 px high lays out the leading items. A match beyond what fits has
    // no view holder, and the `!!` below throws.
    val list = panelView.findViewById<RecyclerView>(listId).apply { layOut(1000, 100) }
    val adapter = list.adapter as ItemAdapter
    // first() throws if no item matches, so a wrong id fails the test here.
    val position = (0 until adapter.itemCount).first { matches(adapter.getItem(it)) }
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    idle()
  }

  private fun clickOption(listId: Int, id: Int) = click(listId) { it is OptionItem && it.id == id }

  /**
   * Casts every item it checks before reaching the match, so the list must hold only
   * IdentifiedItems up to that point.
   */
  private fun clickAsset(id: String) = click { (it as IdentifiedItem).id == id }

  /** Moves the slider to the value as a finger would. */
  private fun slide(value: Float, slider: AdjustSlider = panelView.findViewById(R.id.imgly_slider)) {
    slider.setValue(value)
    // After setValue, this call reports a user change (fromUser true). The null bar and the
    // progress of 0 are arguments that this test's slider does not need in order to apply the
    // value set just before.
    slider.onProgressChanged(null, 0, true)
    idle()
  }

  /** Puts the editor view on the stage and waits for the image, whose load ends on another thread. */
  private fun stage(): EditorView {
    val editorView = EditorView(activity)
    activity.findViewById<ViewGroup>(R.id.imgly_stage).addView(editorView)
    editorView.layOut(400, 300)
    val showState = handler[EditorShowState::class]
    // Polls at most 100 times, 20 ms apart (about 2 s), idling the looper each time so the load's
    // result can reach the show state. It returns whether or not the rect ever fills.
    for (i in 0 until 100) if (showState.getImageRect().isEmpty) Thread.sleep(20).also { idle() }
    return editorView
  }

  private fun stroke(editorView: EditorView) {
    val time = SystemClock.uptimeMillis()
    for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
      // The three events share one down time and come 150 ms apart. They move from (100,100)
      // through (150,130) to (200,160) in the 400x300 stage.
      editorView.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 150L, action, 100f + 50 * i, 100f + 30 * i, 0))
      idle()
    }
  }

  @Test
  fun aRedStrokeOfSizeZeroPointOnePaintsAChunkWithThoseAndUndoTakesItAway() {
    val editorView = stage()
    open("imgly_tool_brush")
    // Brush option 4 opens the colour list, which the next click searches for the swatch.
    clickOption(R.id.imgly_option_list, 4)
    click { (it as ColorOptionItem).colorConfig.color == RED_SWATCH }
    // Leaving the colour tool returns to the brush options, whose slider the next line moves.
    menuState.leaveCurrentTool(false)
    idle()
    slide(0.1f)

    stroke(editorView)
    val chunks = handler[BrushSettings::class].painting.paintChunks
    assertEquals(1, chunks.size)
    // The size slid to just before the stroke is the size stored on the chunk.
    assertEquals(0.1f, chunks[0].brush.size)
    assertEquals(RED_SWATCH, chunks[0].brush.color)

    // Brush quick option 3 is undo. `chunks` is the same list object read before the undo, so its
    // size shows the removal.
    clickOption(R.id.imgly_quick_option_list, 3)
    assertEquals(0, chunks.size)
  }

  @Test
  fun afterUndoAndRedoInTheBrushAndInTheMainMenuItsLayerIsThereWithItsStrokes() {
    val editorView = stage()
    open("imgly_tool_brush")
    stroke(editorView)
    val brush = handler[BrushSettings::class]
    val layers = handler[LayerListSettings::class]
    // The brush's Undo of its first stroke steps back to before its layer came; the layer stays and takes a new stroke.
    clickOption(R.id.imgly_quick_option_list, 3)
    // Quick option 2 is redo: it brings back the first stroke, so after the next stroke the
    // painting holds two chunks.
    clickOption(R.id.imgly_quick_option_list, 2)
    stroke(editorView)
    assertEquals(2, brush.painting.paintChunks.size)
    // Accepting closes the brush tool, so the clicks below reach the main menu's quick options.
    activity.onAcceptClicked()
    idle()

    // The main menu's Undo (id 0) and Redo (id 1).
    click(R.id.imgly_quick_option_list) { it is HistoryOptionItem && it.id == 0 }
    assertFalse(brush in layers.layerSettingsList)
    click(R.id.imgly_quick_option_list) { it is HistoryOptionItem && it.id == 1 }
    assertTrue(brush in layers.layerSettingsList)
    // Redo in the main menu restores the same BrushSettings object with both strokes.
    assertEquals(2, brush.painting.paintChunks.size)
  }

  @Test
  fun thePipetteSetsTheBrushColourWhileItIsUpAndALaterColourPanelDoesNotTakeItAgain() {
    open("imgly_tool_brush")
    clickOption(R.id.imgly_option_list, 4)
    val pipette = handler[ColorPipetteState::class]
    // The 3x3 buffer is red everywhere, so whichever pixel applyCenterColor picks, the brush turns
    // red.
    pipette.updateBitmap(IntArray(9) { Color.RED }, 3, 3)
    pipette.applyCenterColor()
    idle()
    val brushSettings = handler[BrushSettings::class]
    assertEquals(Color.RED, brushSettings.getBrushColor())
    // Picking a colour with the pipette keeps the colour panel open.
    assertTrue(menuState.activePanel is BrushColorToolPanel)

    click { (it as ColorOptionItem).colorConfig.color == RED_SWATCH }
    menuState.leaveCurrentTool(false)
    idle()
    // The colour panel is opened again after the swatch was chosen; the brush keeps the swatch and
    // does not go back to the pipette's red.
    clickOption(R.id.imgly_option_list, 4)
    assertEquals(RED_SWATCH, brushSettings.getBrushColor())
  }

  @Test
  fun theBrightnessSliderSetsTheBrightnessAndResetRestoresItThroughTheRevertEvent() {
    open("imgly_tool_adjustment")
    // The first child of the sliders container is the brightness slider, as the brightness
    // assertion confirms.
    val slider = panelView.findViewById<ViewGroup>(R.id.imgly_adjust_sliders).getChildAt(0).findViewById<AdjustSlider>(R.id.imgly_slider)
    val reset = panelView.findViewById<View>(R.id.imgly_reset_button)
    slide(0.5f, slider)
    val adjustments = handler[ColorAdjustmentSettings::class]
    assertEquals(0.5f, adjustments.brightness)
    // Reset becomes enabled once a value differs from its default.
    assertTrue(reset.isEnabled)

    // Reset returns brightness to 0 and disables itself again.
    reset.performClick()
    idle()
    assertEquals(0f, adjustments.brightness)
    // The slider follows the settings only on their STATE_REVERTED event.
    assertEquals(0f, slider.value)
    assertFalse(reset.isEnabled)
  }

  @Test
  fun radialFocusAndAnIntensitySetTheFocusSettings() {
    open("imgly_tool_focus")
    // Focus options carry the mode's enum ordinal as their id.
    click { (it as OptionItem).id == FocusSettings.MODE.RADIAL.ordinal }
    slide(0.7f)
    val focusSettings = handler[FocusSettings::class]
    assertEquals(FocusSettings.MODE.RADIAL, focusSettings.focusMode)
    assertEquals(0.7f, focusSettings.intensity)
  }

  @Test
  fun aFilterAndItsIntensitySetTheFilterSettingsAndMarkTheFilterOperationDirty() {
    val operation = RoxFilterOperation()
    // The operation is bound straight to the handler, and its dirty flag is cleared so that a true
    // value afterwards can only come from the settings changes below.
    operation.bind(handler, true, null)
    operation.isDirty = false
    open("imgly_tool_filter")
    clickAsset("imgly_lut_2")
    val filterSettings = handler[FilterSettings::class]
    assertEquals(R.drawable.imgly_lut_2, filterSettings.filter!!.resourceId)
    assertTrue(operation.isDirty)

    // Cleared again so that the intensity change alone has to mark the operation dirty.
    operation.isDirty = false
    slide(0.7f)
    assertEquals(0.7f, filterSettings.intensity)
    assertTrue(operation.isDirty)
  }

  @Test
  fun anOverlayTakesItsOwnBlendModeAndThenTheMultiplyModeChosen() {
    open("imgly_tool_overlay")
    clickAsset("imgly_overlay_1")
    val overlaySettings = handler[OverlaySettings::class]
    assertEquals("imgly_overlay_1", overlaySettings.overlayAsset.id)
    // Choosing an overlay applies that asset's own blend mode, NORMAL here, before any mode is
    // picked.
    assertEquals(BlendMode.NORMAL, overlaySettings.blendMode)

    // Casts every item before the match, so the quick option list must hold BlendModeItems up to
    // MULTIPLY.
    click(R.id.imgly_quick_option_list) { (it as BlendModeItem).blendMode == BlendMode.MULTIPLY }
    assertEquals(BlendMode.MULTIPLY, overlaySettings.blendMode)
  }

  companion object {
    /**
     * Must equal a swatch colour in the brush colour list, or the click that looks it up finds
     * nothing.
     */
    private val RED_SWATCH = 0xFFE75050.toInt()
  }
}
