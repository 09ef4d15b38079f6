/*
 * Runs the video tools of EditorActivity under Robolectric on a generated 10 s test video or on a
 * composition of test clips. startEditor configures a VideoEditorSettingsList, passes the intent
 * through Launcher.parcelled and keeps the ActivityController, so tests can pause, resume and
 * destroy the activity. Each interaction helper first gives the panel's views fixed sizes, so view
 * holders exist and touch positions map to times. It then dispatches clicks or touches and idles
 * the main looper. The tests check TrimSettings, VideoState, the composition, layer settings and
 * history read from the state handler.
 */
package ly.img.android.pesdk.ui.panels

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ContextProvider
import host.Launcher
import ly.img.android.R
import ly.img.android.pesdk.backend.decoder.sound.RecordingAudioTrack
import ly.img.android.pesdk.backend.model.TestMedia
import ly.img.android.pesdk.backend.model.VideoClip
import ly.img.android.pesdk.backend.model.config.TextStickerConfig
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.VideoEditorSettingsList
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SeparatorItem
import ly.img.android.pesdk.ui.panels.item.ToggleOptionItem
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.widgets.AdjustSlider
import ly.img.android.pesdk.ui.widgets.TrimSlider
import ly.img.android.pesdk.ui.widgets.VideoComposerView
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The video tools in the editor, started on a 10 s video or on a composition of 10 s clips.
 */
@RunWith(RobolectricTestRunner::class)
class VideoToolPanelsTest {
  /**
   * Kept so that lifecycle steps can be driven. The activity and handler are read through it on
   * every use.
   */
  private lateinit var controller: ActivityController<EditorActivity>
  private val activity get() = controller.get()
  private val handler get() = activity.stateHandler

  @Before
  fun setUp() {
    Robolectric.setupContentProvider(ContextProvider::class.java)
  }

  private fun startEditor(configure: SettingsList.() -> Unit) {
    val settingsList = VideoEditorSettingsList()
    // The caller's settings are applied before the list is put into the intent.
    settingsList.configure()
    val intent = Intent(Intent.ACTION_EDIT).setClass(RuntimeEnvironment.getApplication(), EditorActivity::class.java)
      .putExtra(EditorActivity.EXTRA_SETTINGS_LIST, settingsList)
    controller = Robolectric.buildActivity(EditorActivity::class.java, Launcher.parcelled(intent)).setup()
    idle()
  }

  private fun startOnVideo() = startEditor { getSettings(LoadSettings::class.java).source = TestMedia.video("video", 10_000) }

  private fun startOnComposition(vararg clips: Uri) = startEditor {
    getSettings(LoadSettings::class.java).source = LoadSettings.createCompositionUri(640, 480, 30)
    clips.forEach { getSettings(VideoCompositionSettings::class.java).addClip(VideoClip(it)) }
  }

  private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

  private fun openTool(id: String) {
    handler[UiStateMenu::class].openMenu(id)
    idle()
  }

  private fun <T : View> laidOut(view: T, width: Int, height: Int): T = view.apply {
    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(0, 0, width, height)
  }

  /**
   * Throws if no panel is active or the panel has no view with that id.
   */
  private fun <T : View> panelView(id: Int): T = handler[UiStateMenu::class].activePanel!!.toolView.findViewById<T>(id)!!

  /** The slider of the active panel, 1000 px wide inside its padding. */
  private fun slider(): TrimSlider = laidOut(panelView(R.id.imgly_trim_slider), 1032, 64)

  /** The x of [seconds] on a slider that shows [visibleSeconds] from 0. */
  private fun TrimSlider.x(seconds: Double, visibleSeconds: Double = 10.0) = paddingLeft + (seconds / visibleSeconds * 1000).toFloat()

  /** Drags on the slider, laid out as by [slider] (the editor's own layout passes lay it out anew). */
  private fun TrimSlider.drag(fromX: Float, toX: Float) {
    // The slider is laid out again here because the editor's own layout passes may have given it
    // another size since slider().
    laidOut(this, 1032, 64)
    val time = SystemClock.uptimeMillis()
    // All three events run along y 32, the middle of the 64 px height: down at fromX, a move
    // halfway, and up at toX 100 ms later.
    dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 32f, 0))
    dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 32f, 0))
    dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, 32f, 0))
    idle()
  }

  private fun clickQuickOption(optionId: Int, listId: Int = R.id.imgly_quick_option_list) {
    val quickOptions = laidOut(panelView<RecyclerView>(listId), 720, 48)
    val adapter = quickOptions.adapter as ItemAdapter
    // SeparatorItem is excluded by type, so a separator that carries the same id is never the item
    // tapped.
    val position = (0 until adapter.itemCount).first { adapter.getItem(it).let { item -> item is OptionItem && item !is SeparatorItem && item.id == optionId } }
    quickOptions.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    idle()
  }

  /** Taps each separator of the active panel's quick options. */
  private fun clickSeparators() {
    // 2000 px wide, so every quick option, including each separator, gets a view holder before the
    // taps.
    val quickOptions = laidOut(panelView<RecyclerView>(R.id.imgly_quick_option_list), 2000, 48)
    val adapter = quickOptions.adapter as ItemAdapter
    val positions = (0 until adapter.itemCount).filter { adapter.getItem(it) is SeparatorItem }
    assertTrue(positions.isNotEmpty())
    // Taps every separator before a single idle, so nothing posted by a tap runs between the taps.
    positions.forEach { quickOptions.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
    idle()
  }

  private fun composer(): VideoComposerView = laidOut(panelView(R.id.imgly_video_composer), 720, 80)

  private fun clickClip(position: Int) {
    composer().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    idle()
  }

  @Test
  fun theVideoEditorOnAVideoOffersTheVideoToolsAndQuickOptions() {
    startOnVideo()
    // The source is loaded as a video and not as an image.
    assertEquals(LoadState.SourceType.VIDEO, handler[LoadState::class].sourceType)
    fun items(id: Int) = (activity.findViewById<RecyclerView>(id).adapter as ItemAdapter).let { adapter -> (0 until adapter.itemCount).map { adapter.getItem(it) } }
    assertTrue(items(R.id.imgly_option_list).map { (it as ToolItem).id }.containsAll(listOf("imgly_tool_composition", "imgly_tool_audio_overlay_options")))
    // The play and mute toggles.
    assertTrue(items(R.id.imgly_quick_option_list).filterIsInstance<OptionItem>().map { it.id }.containsAll(listOf(2, 3)))
  }

  @Test
  fun trimmingWithTheSliderSetsTheTrimAndTheLengthLabelShowsIt() {
    startOnVideo()
    openTool("imgly_tool_trim")
    val slider = slider()

    // The start thumb moves from 0 s to 2 s, then the end thumb from 10 s to 5 s.
    slider.drag(slider.x(0.0), slider.x(2.0))
    slider.drag(slider.x(10.0), slider.x(5.0))

    val trimSettings = handler[TrimSettings::class]
    // Times are in nanoseconds: 2 s is 2_000_000_000. The label shows the 3 s between start and
    // end as "0:03".
    assertEquals(2_000_000_000L, trimSettings.clampedStartTime)
    assertEquals(5_000_000_000L, trimSettings.endTime)
    assertEquals("0:03", panelView<TextView>(R.id.imgly_trim_length_text).text.toString())
  }

  @Test
  fun theTrimStaysAsLongAsTheMinimalTrimLength() {
    startOnVideo()
    openTool("imgly_tool_trim")
    val slider = slider()

    // Dragging the end down to the start cannot shrink the trim below its minimum, so the end
    // stops at the minimal length past the start of 0.
    slider.drag(slider.x(10.0), slider.x(0.0))

    assertEquals(handler[TrimSettings::class].minimalTrimLength, handler[TrimSettings::class].endTime)
  }

  @Test
  fun thePlayTogglePlaysAndPausesTheVideo() {
    startOnVideo()
    openTool("imgly_tool_trim")
    val toggle = panelView<View>(R.id.imgly_play_toggle)
    val videoState = handler[VideoState::class]

    toggle.performClick()
    idle()
    assertTrue(videoState.isPlaying)
    toggle.performClick()
    idle()
    assertFalse(videoState.isPlaying)
  }

  @Test
  fun playingLoopsThePreviewTimeWithinTheTrimAndTheTimeLabelFollowsIt() {
    startOnVideo()
    openTool("imgly_tool_trim")
    // Trims to the second between 2 s and 3 s before playing.
    handler[TrimSettings::class].setStartTime(2_000_000_000L)
    handler[TrimSettings::class].setEndTime(3_000_000_000L)
    val videoState = handler[VideoState::class]
    val toggle = panelView<View>(R.id.imgly_play_toggle)

    toggle.performClick()
    Thread.sleep(300)
    // After 300 ms of real time, playback has gone at least 0.2 s past the start. After another
    // second it has looped back inside the 2–3 s window.
    assertTrue(videoState.previewTime in 2_200_000_000L until 3_000_000_000L)
    Thread.sleep(1000)
    assertTrue(videoState.previewTime in 2_000_000_000L until 3_000_000_000L)
    idle()
    // The label rounds down to whole seconds.
    assertEquals("0:02", panelView<TextView>(R.id.imgly_current_time_text).text.toString())

    videoState.seekTo(2_500_000_000L)
    // A seek inside the trim is taken up, and playing continues from there.
    assertTrue(videoState.previewTime in 2_500_000_000L until 3_000_000_000L)
    toggle.performClick()
    // After the pause, the preview time holds still.
    val paused = videoState.previewTime
    Thread.sleep(100)
    assertEquals(paused, videoState.previewTime)
  }

  /** Whether sound is written to the audio track within [millis]. */
  private fun soundWithin(millis: Long): Boolean {
    // Counts sound writes recorded by the shadow audio track and compares them with the count at
    // the start, so only writes made during the wait count.
    val writes = RecordingAudioTrack.soundWrites.get()
    val deadline = System.currentTimeMillis() + millis
    // Polls every 10 ms until a new write shows up or the deadline passes.
    while (System.currentTimeMillis() < deadline) if (RecordingAudioTrack.soundWrites.get() > writes) return true else Thread.sleep(10)
    return false
  }

  @Test
  @Config(shadows = [RecordingAudioTrack::class])
  fun theVideosSoundPlaysWhilePlayingUnmutedInTheForegroundUntilTheEditorCloses() {
    TestMedia.addCodecs()
    startEditor { getSettings(LoadSettings::class.java).source = TestMedia.video("video", 10_000, sample = 1000) }
    val videoState = handler[VideoState::class]
    val trimSettings = handler[TrimSettings::class]

    videoState.play()
    assertTrue(soundWithin(5000))
    trimSettings.isMuted = true
    // The 100 ms wait lets writes already under way finish before the check for silence.
    Thread.sleep(100)
    assertFalse(soundWithin(200))
    trimSettings.isMuted = false
    assertTrue(soundWithin(5000))
    // Pausing the activity stops the sound, and resuming it brings the sound back.
    controller.pause()
    Thread.sleep(100)
    assertFalse(soundWithin(200))
    controller.resume()
    assertTrue(soundWithin(5000))
    videoState.pause()
    Thread.sleep(100)
    assertFalse(soundWithin(200))

    controller.pause().stop().destroy()
    // After destroy, no thread with the mixer's decoder name is left running.
    assertTrue(Thread.getAllStackTraces().keys.none { it.name == "AudioSourceMixPlayer decoder" })
  }

  @Test
  fun anAddedClipMovedFirstLeadsTheComposition() {
    val first = TestMedia.video("first", 10_000)
    startOnComposition(first)
    openTool("imgly_tool_composition")
    val second = TestMedia.video("second", 4_000)

    // The last item of the composer adds a clip through the video picker.
    clickClip(1)
    // The add item starts a pick activity for a result. Its intent is read from the shadow and
    // answered with the second clip's uri.
    val picked = shadowOf(activity).nextStartedActivityForResult
    assertEquals(Intent.ACTION_PICK, picked.intent.action)
    shadowOf(activity).receiveResult(picked.intent, Activity.RESULT_OK, Intent().setData(second))
    idle()
    val composition = handler[VideoCompositionSettings::class]
    assertEquals(listOf(first, second), composition.getVideos().map { (it as VideoClip).uri })

    val composer = composer()
    // The callback is called as a drag-to-reorder would call it: onMove takes position 1 to
    // position 0, and clearView ends the drag.
    val callback = composer.TouchCallback()
    val moved = composer.findViewHolderForAdapterPosition(1)!!
    assertTrue(callback.onMove(composer, moved, composer.findViewHolderForAdapterPosition(0)!!))
    callback.clearView(composer, moved)

    assertEquals(listOf(second, first), composition.getVideos().map { (it as VideoClip).uri })
  }

  @Test
  fun trimmingOneClipOfTheCompositionChangesThatClipAlone() {
    startOnComposition(TestMedia.video("first", 10_000), TestMedia.video("second", 10_000))
    openTool("imgly_tool_composition")
    // Destructuring takes the first two clips of the composition, in order.
    val (first, second) = handler[VideoCompositionSettings::class].getVideos()

    // With two clips, position 1 is the second clip, which opens its own trim panel.
    clickClip(1)
    assertSame(second, handler[VideoState::class].selectedVideo)
    assertTrue(handler[UiStateMenu::class].activePanel is VideoCompositionTrimToolPanel)
    val slider = slider()
    slider.drag(slider.x(0.0), slider.x(2.0))
    slider.drag(slider.x(10.0), slider.x(6.0))
    // Start 2 s and end 6 s leave 4 s, shown as "0:04".
    assertEquals("0:04", panelView<TextView>(R.id.imgly_trim_length_text).text.toString())
    // Quick option 3 leaves the clip's trim panel for the composition panel, as the next assertion
    // checks.
    clickQuickOption(3)

    assertTrue(handler[UiStateMenu::class].activePanel is VideoCompositionToolPanel)
    assertEquals(2_000_000_000L, second.startTime)
    assertEquals(6_000_000_000L, second.endTime)
    assertEquals(0L, first.startTime)
    assertEquals(10_000_000_000L, first.endTime)
  }

  @Test
  fun theSliderOfAClipSeeksInThatClipsPlaceOfTheComposition() {
    startOnComposition(TestMedia.video("first", 10_000), TestMedia.video("second", 10_000))
    // The first clip starts 4 s in, so it plays for 6 s in the composition.
    handler[VideoCompositionSettings::class].getVideos()[0].startTime = 4_000_000_000L
    openTool("imgly_tool_composition")
    clickClip(1)
    val slider = slider()

    // A drag that starts and ends at 3 s acts as a tap at 3 s into the second clip, which is 6 + 3
    // = 9 s into the composition.
    slider.drag(slider.x(3.0), slider.x(3.0))

    // The first clip plays for 6 s, then the second from its own start.
    assertEquals(9_000_000_000L, handler[VideoState::class].previewTime)
  }

  @Test
  fun settingTheAudioOverlayLevelSetsItsSettings() {
    startOnVideo()
    openTool("imgly_tool_audio_overlay_options")
    val seekBar = (panelView<AdjustSlider>(R.id.imgly_audio_level_slider).getChildAt(0) as SeekBar)

    // Sets three quarters of the bar's max directly on the inner SeekBar, which the test expects
    // to give a level of 0.5.
    seekBar.progress = seekBar.max * 3 / 4

    assertEquals(0.5f, handler[AudioOverlaySettings::class].audioLevel, 1e-6f)
  }

  /** Adds a selected text, whose options open, on a video. */
  private fun startWithText(): TextLayerSettings {
    startOnVideo()
    // Clones NO_CONFIG so that "Hello" is set on a new config and not on the NO_CONFIG object
    // itself.
    val text = handler.createSettingsModel(TextLayerSettings::class.java, TextStickerConfig.NO_CONFIG.clone().apply { this.text = "Hello" })
    handler[LayerListSettings::class].addLayerAndSelect(text)
    idle()
    return text
  }

  /** Opens the sprite duration tool and drags the start of [text] to 2 s; gives the start. */
  private fun dragTheStartInTheDurationTool(text: TextLayerSettings): Long {
    openTool("imgly_tool_sprite_duration")
    val slider = slider()
    slider.drag(slider.x(0.0), slider.x(2.0))
    // Read after the drag, so the value already carries the one-frame hold applied by the tool.
    return text.startTimeInNano
  }

  @Test
  fun theSpriteDurationPanelSetsTheStartAndEndOfTheTextLayer() {
    val text = startWithText()
    dragTheStartInTheDurationTool(text)
    val slider = slider()
    // The end thumb moves from 10 s to 5 s, leaving the dragged start as it was.
    slider.drag(slider.x(10.0), slider.x(5.0))

    // The start is held one frame before the thumb, so the frame at the thumb shows the text.
    assertEquals(2_000_000_000L - slider.getSingleFrameDuration() + 1, text.startTimeInNano)
    assertEquals(5_000_000_000L, text.getEndTimeInNano())
  }

  @Test
  fun undoAndRedoInTheSpriteDurationPanelStepBackAndForthThroughTheDrag() {
    val text = startWithText()
    // The start as it was before the duration tool opened, which two undo steps must restore.
    val onEntry = text.startTimeInNano
    val dragged = dragTheStartInTheDurationTool(text)

    // The drag's move and its end are a step each. Back to the tool's first step, the text stays, selected, with its start on entry.
    repeat(2) { clickQuickOption(SpriteDurationToolPanel.OPTION_UNDO) }
    assertEquals(onEntry, text.startTimeInNano)
    assertSame(text, handler[LayerListSettings::class].getSelectedLayer())
    // The redo toggle is read from the adapter's data after the undos, and the same item is
    // checked again after the redos.
    val redo = (panelView<RecyclerView>(R.id.imgly_quick_option_list).adapter as ItemAdapter).getData()
      .first { it is OptionItem && it.id == SpriteDurationToolPanel.OPTION_REDO } as ToggleOptionItem
    assertTrue(redo.isChecked)

    repeat(2) { clickQuickOption(SpriteDurationToolPanel.OPTION_REDO) }
    assertEquals(dragged, text.startTimeInNano)
    assertFalse(redo.isChecked)
  }

  @Test
  fun aTapOnASeparatorChangesNothingInTheTextOptionsTheSpriteDurationOrTheBrush() {
    val text = startWithText()
    val textOptions = handler[UiStateMenu::class].activePanel
    assertTrue(textOptions is TextOptionToolPanel)
    clickSeparators()
    assertSame(textOptions, handler[UiStateMenu::class].activePanel)

    val dragged = dragTheStartInTheDurationTool(text)
    val history = handler[HistoryState::class]
    // The history index taken after the drag. Taking it again after the separator taps shows that
    // the taps added no step.
    val step = history.getCurrentIndex(-2)
    clickSeparators()
    assertEquals(dragged, text.startTimeInNano)
    assertEquals(step, history.getCurrentIndex(-2))
    handler[UiStateMenu::class].leaveCurrentTool(false)
    idle()

    // The test video has no frame size, so the stage gets one here; the brush waits for it and asks for frame after frame.
    handler[EditorShowState::class].setImageRect(Rect(0, 0, 640, 480))
    openTool("imgly_tool_brush")
    // The hardness slider, then the separators, then the slider moves.
    clickQuickOption(5, R.id.imgly_option_list)
    val brush = handler[BrushSettings::class]
    val size = brush.brushSize
    clickSeparators()
    // The slider is the hardness slider, so hardness changes and the size stays as it was before
    // the separator taps.
    panelView<AdjustSlider>(R.id.imgly_slider).apply { setValue(0.6f); onProgressChanged(null, 0, true) }
    assertEquals(0.6f, brush.brushHardness, 0.01f)
    assertEquals(size, brush.brushSize)
  }
}
