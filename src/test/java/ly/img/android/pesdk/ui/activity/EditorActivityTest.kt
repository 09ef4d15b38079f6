/*
 * Drives EditorActivity under Robolectric on a 40 × 30 PNG. setUp writes the image, sets it as the
 * LoadSettings source and passes the SettingsList in an Intent that goes through a Parcel. It then
 * brings the activity up and idles the main looper. Helpers lay out a RecyclerView at a fixed size
 * so its items have view holders, and click the first item that matches a predicate. Other helpers
 * poll a condition while idling, and press accept and wait for the activity to finish. The tests
 * cover the main menu, entering and leaving a tool, accept and cancel results, undo and redo, and
 * background removal.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ContextProvider
import host.Launcher
import ly.img.android.R
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateChangeListener
import ly.img.android.pesdk.backend.views.EditorView
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel
import ly.img.android.pesdk.ui.panels.MenuToolPanel
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SeparatorItem
import ly.img.android.pesdk.ui.panels.item.ToggleOptionItem
import ly.img.android.pesdk.ui.panels.item.ToolItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorActivityTest {
    private lateinit var image: File
    private lateinit var settingsList: SettingsList
    private lateinit var controller: ActivityController<EditorActivity>

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(ContextProvider::class.java)
        // The temporary image is deleted again in tearDown.
        image = File.createTempFile("editor", ".png")
        // A red dot on a blue background, which the segmentation can remove.
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE); setPixel(20, 15, Color.RED) }
        image.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        settingsList = SettingsList()
        settingsList.getSettings(LoadSettings::class.java).source = Uri.fromFile(image)
        val intent = Intent(Intent.ACTION_EDIT).setClass(RuntimeEnvironment.getApplication(), EditorActivity::class.java)
            .putExtra(EditorActivity.EXTRA_SETTINGS_LIST, settingsList)
        // As on Android, the editor gets its Intent back from a Parcel.
        controller = Robolectric.buildActivity(EditorActivity::class.java, Launcher.parcelled(intent)).setup()
        idle()
    }

    @After
    fun tearDown() {
        image.delete()
    }

    private val activity get() = controller.get()
    private val menuState get() = activity.stateHandler[UiStateMenu::class]

    /**
     * Advances the main looper's clock by one second and runs every task that falls due in that
     * time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Measuring and laying out the list at a fixed 720 × 100 creates its child views, so view
     * holders can be found by position.
     */
    private fun list(id: Int): RecyclerView = activity.findViewById<RecyclerView>(id).apply {
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        layout(0, 0, 720, 100)
    }

    private fun click(listId: Int, matches: (AdapterItem) -> Boolean) {
        val items = list(listId)
        // first throws if no item matches, which fails the test.
        val position = (0 until items.adapter!!.itemCount).first { matches((items.adapter as ItemAdapter).getItem(it)) }
        items.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Matches on both type and id, because a separator and a toggle share id 1; returns null if no
     * item matches.
     */
    private fun quickOption(optionId: Int, type: Class<*> = ToggleOptionItem::class.java) =
        (list(R.id.imgly_quick_option_list).adapter as ItemAdapter).data.firstOrNull { type.isInstance(it) && (it as OptionItem).id == optionId }

    private fun clickQuickOption(optionId: Int, type: Class<*> = ToggleOptionItem::class.java) =
        quickOption(optionId, type).let { item -> click(R.id.imgly_quick_option_list) { it === item } }

    private fun until(condition: () -> Boolean) {
        // Tries up to 100 times; each miss sleeps 20 ms so background threads can progress, then
        // idles one second, and the final check fails the test.
        for (i in 0 until 100) if (condition()) return else { Thread.sleep(20); idle() }
        assertTrue(condition())
    }

    private fun acceptAndAwaitFinish() {
        activity.findViewById<View>(R.id.imgly_accept_button).performClick()
        // Waits up to 200 × 50 ms of real time, idling the looper after each sleep.
        for (i in 0 until 200) {
            if (activity.isFinishing) break
            Thread.sleep(50)
            idle()
        }
        assertTrue(activity.isFinishing)
    }

    private fun openTool() = click(R.id.imgly_option_list) { (it as ToolItem).id == "imgly_tool_adjustment" }

    /** Sets the brightness in the adjustment tool and accepts it. */
    private fun acceptAnEdit() {
        openTool()
        activity.stateHandler[ColorAdjustmentSettings::class].brightness = 0.5f
        // The tool's own accept returns to the main menu, as the undo test checks.
        activity.findViewById<View>(R.id.imgly_accept_button).performClick()
        idle()
    }

    @Test
    fun opensOnTheImageWithTheMainMenuAndItsTools() {
        assertEquals(LoadState.SourceType.IMAGE, activity.stateHandler[LoadState::class].sourceType)
        assertTrue(menuState.activePanel is MenuToolPanel)
        val tools = list(R.id.imgly_option_list)
        // Each configured tool gets one child view, and the first is labelled Transform.
        assertEquals(settingsList.getSettings(UiConfigMainMenu::class.java).toolList.size, tools.childCount)
        assertEquals("Transform", tools.getChildAt(0).findViewById<TextView>(R.id.imgly_item_label).text.toString())
        // Tools whose panel is absent at run time are not offered.
        val ids = settingsList.getSettings(UiConfigMainMenu::class.java).toolList.map { it.id }
        assertFalse(ids.contains("imgly_tool_frame") || ids.contains("imgly_tool_text_design"))
    }

    @Test
    fun aToolOpensItsPanelAndBackDropsItsChangesAndReturnsToTheMenu() {
        openTool()
        val panel = menuState.activePanel as AdjustmentToolPanel
        assertTrue(panel.isAttached)
        assertSame(activity.findViewById(R.id.imgly_tool_container), panel.toolView.parent)
        assertEquals("Adjust", activity.findViewById<TextView>(R.id.imgly_title).text.toString())
        activity.stateHandler[ColorAdjustmentSettings::class].brightness = 0.5f

        // Back leaves the tool: the panel is detached and removed from the container, the
        // brightness goes back to 0 and the title back to Editor.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(menuState.activePanel is MenuToolPanel)
        assertFalse(panel.isAttached)
        assertNull(panel.toolView.parent)
        assertEquals(0f, activity.stateHandler[ColorAdjustmentSettings::class].brightness)
        assertEquals("Editor", activity.findViewById<TextView>(R.id.imgly_title).text.toString())
    }

    @Test
    fun acceptExportsAndFinishesWithTheResultUri() {
        val output = File(image.parentFile, image.name + ".result")
        activity.stateHandler[PhotoEditorSaveSettings::class].setOutputToUri(Uri.fromFile(output))
        acceptAndAwaitFinish()
        // The result is RESULT_OK, and the result intent carries the chosen output uri.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(Uri.fromFile(output), EditorSDKResult(shadowOf(activity).resultIntent).resultUri)
        assertTrue(output.exists())
        output.delete()
    }

    @Test
    fun acceptExportsThroughTheEditorsViewWhenItShowsTheImage() {
        // Precondition: the editor view on show is an EditorView.
        assertTrue(activity.stateHandler[EditorShowState::class].editorView is EditorView)
        val output = File(image.parentFile, image.name + ".result")
        activity.stateHandler[PhotoEditorSaveSettings::class].setOutputToUri(Uri.fromFile(output))
        // Frames that the view draws as the export starts finish it before the accept goes on.
        val saveState = activity.stateHandler[EditorSaveState::class]
        val listener = StateChangeListener { event ->
            if (event == "EditorSaveState.EXPORT_START") {
                activity.stateHandler[EditorShowState::class].editorView!!.requestRender()
                // The callback blocks for at most 200 × 50 ms while isExporting stays true.
                for (i in 0 until 200) if (saveState.isExporting) Thread.sleep(50)
            }
        }
        saveState.addCallback(listener)
        acceptAndAwaitFinish()
        saveState.removeCallback(listener)
        // The preview texture is still present after the export.
        assertNotNull(activity.stateHandler[EditorShowState::class].previewTexture)
        val result = BitmapFactory.decodeFile(output.path)
        // The export keeps the source's 40 × 30 size.
        assertEquals(40, result.width)
        assertEquals(30, result.height)
        output.delete()
    }

    @Test
    fun cancelFinishesWithoutAResult() {
        // With no accepted edit, cancel finishes at once with no confirmation.
        activity.findViewById<View>(R.id.imgly_cancel_button).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertNull(shadowOf(activity).resultIntent)
    }

    @Test
    fun cancelWithAnAcceptedEditClosesOnlyOnceConfirmed() {
        acceptAnEdit()
        val cancel = activity.findViewById<View>(R.id.imgly_cancel_button)
        cancel.performClick()
        // With an accepted edit, cancel opens a confirm popup; the popup's cancel button closes it
        // and keeps the editor open.
        activity.findViewById<View>(R.id.imgly_confirm_popup).findViewById<View>(R.id.imgly_cancel_button).performClick()
        assertFalse(activity.isFinishing)
        assertNull(activity.findViewById(R.id.imgly_confirm_popup))

        cancel.performClick()
        // The popup's accept button closes the editor with RESULT_CANCELED.
        activity.findViewById<View>(R.id.imgly_confirm_popup).findViewById<View>(R.id.imgly_accept_button).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun theMenusUndoAndRedoStepThroughAnAcceptedChangeAndItsSeparatorsDoNothing() {
        acceptAnEdit()
        val adjustments = activity.stateHandler[ColorAdjustmentSettings::class]
        assertTrue(menuState.activePanel is MenuToolPanel)
        assertEquals(0.5f, adjustments.brightness)

        // Toggle 0 undoes the accepted brightness back to 0; the separator with id 1 changes
        // nothing; toggle 1 redoes it.
        clickQuickOption(0)
        assertEquals(0f, adjustments.brightness)
        clickQuickOption(1, SeparatorItem::class.java)
        assertEquals(0f, adjustments.brightness)
        clickQuickOption(1)
        assertEquals(0.5f, adjustments.brightness)
    }

    @Test
    fun theBackgroundRemovalQuickOptionIsAStepThatTheStageAndTheExportShow() {
        // The editor view is laid out at the image's 40 × 30, so pixel (0, 0) of a drawing falls
        // on the image's blue background.
        val view = activity.findViewById<View>(R.id.imgly_editor_view).apply {
            measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY))
            layout(0, 0, 40, 30)
        }
        // Draws the view into a bitmap and returns its top-left pixel.
        val stage = { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }.getPixel(0, 0) }
        // Waits until quick option 4 exists and the stage shows the blue image.
        until { quickOption(4) != null && stage() == Color.BLUE }
        clickQuickOption(4)
        val settings = activity.stateHandler[BackgroundRemovalSettings::class]
        // One tap sets removeBackground and checks the toggle.
        assertTrue(settings.removeBackground && (quickOption(4) as ToggleOptionItem).isChecked)
        // The stage shows its background where the image's was removed.
        until { stage() == Color.TRANSPARENT }
        // Undo clears the removal and redo restores it, so the removal is a single history step.
        clickQuickOption(0)
        assertFalse(settings.removeBackground)
        clickQuickOption(1)
        assertTrue(settings.removeBackground)

        val output = File(image.parentFile, image.name + ".result")
        activity.stateHandler[PhotoEditorSaveSettings::class].setOutputToUri(Uri.fromFile(output))
        acceptAndAwaitFinish()
        val result = BitmapFactory.decodeFile(output.path)
        // In the export the background is transparent while the red pixel at (20, 15) is kept.
        assertEquals(Color.TRANSPARENT, result.getPixel(0, 0))
        assertEquals(Color.RED, result.getPixel(20, 15))
        output.delete()
    }

    @Test
    fun theBackgroundRemovalQuickOptionTakesATapWhileUndoIsUnavailable() {
        until { quickOption(4) != null }
        val items = list(R.id.imgly_quick_option_list)
        val view = items.findViewHolderForAdapterPosition((items.adapter as ItemAdapter).data.indexOf(quickOption(4)))!!.itemView
        // A raw down and up touch at (5, 5) on the item view, in place of performClick, must still
        // count as a tap and turn the removal on.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5f, 5f, 0))
        idle()
        assertTrue(activity.stateHandler[BackgroundRemovalSettings::class].removeBackground)
    }
}
