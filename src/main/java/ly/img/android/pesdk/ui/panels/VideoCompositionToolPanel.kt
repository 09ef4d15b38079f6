/*
 * Drives the bottom panel of the video composition tool. It reads composition, trim, playback and
 * load state from the shared StateHandler, and its quick-option list offers undo, redo and
 * play/pause. It also fills the current-time and trim-length labels. View references are looked up
 * in preAttach and onAttached, so every later use goes through a null-safe call. onMenuChanged
 * keeps the toggle items in step with playback and history, and updateAnimation picks a show or
 * exit animation depending on whether this panel is the active one.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.ToggleOptionItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.TrimSlider
import ly.img.android.pesdk.utils.PanelAnimatorListener
import config.Feature
import composition.LayoutRes
import composition.PanelIds
import trim.StringRes
import trim.ThemeKeys
import trim.ToolIds
import math.LongMath

@Keep
open class VideoCompositionToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

  /**
   * These state objects are fetched once, at construction, from the StateHandler, and the same
   * instances are shared with the rest of the editor.
   */
  private val compositionSettings: VideoCompositionSettings = stateHandler[VideoCompositionSettings::class]
  private val trimSettings: TrimSettings = stateHandler[TrimSettings::class]
  private val videoState: VideoState = stateHandler[VideoState::class]
  private val loadState: LoadState = stateHandler[LoadState::class]
  private val uiConfig: UiConfigComposition = stateHandler[UiConfigComposition::class]

  /**
   * These views stay null until preAttach looks them up, and they stay null if the layout lacks
   * the id.
   */
  private var trimLengthText: TextView? = null
  private var currentTimeText: TextView? = null
  private var trimSlider: TrimSlider? = null
  /**
   * These are set only when onAttached finds the quick-option list view; otherwise onMenuChanged
   * has nothing to update.
   */
  private var quickOptions: ArrayList<OptionItem>? = null
  private var quickListAdapter: ItemAdapter? = null

  override fun getLayoutResource(): Int = layoutRes

  override fun isCancelable(): Boolean = false

  override fun canDetach(): Boolean {
    // As long as there is at least one clip in the composition we can always detach
    compositionSettings.readLock()
    // The read lock guards the track check, and the finally block releases it even if reading the
    // tracks throws.
    val isEmpty = try {
      compositionSettings.compositionTracks
      compositionSettings.compositionTracks.isEmpty()
    } finally {
      compositionSettings.readUnlock()
    }
    // Detaching is refused only when both conditions hold. With no tracks and an EMPTY source this
    // returns false; with no tracks and any other source, or with a null source, it returns true.
    return !(isEmpty && loadState.videoSource?.sourceType == VideoSource.SOURCE_TYPE.EMPTY)
  }

  override fun onAttached(context: Context, panelView: View) {
    super.onAttached(context, panelView)
    panelView.findViewById<HorizontalListView>(PanelIds.quickOptionList)?.apply {
      quickOptions = createQuickOptionList()
      val adapter = ItemAdapter()
      adapter.setData(quickOptions)
      // Clicks are dispatched by item id; an item that is not an OptionItem yields a null id and
      // matches no branch.
      adapter.setOnItemClickListener {
        when ((it as? OptionItem)?.id) {
          // 1: undo, 2: redo, 0: play/pause
          1 -> undoLocalState()
          2 -> redoLocalState()
          // The same item toggles playback, chosen by the current isPlaying flag at the time of
          // the click.
          0 -> if (videoState.isPlaying) {
            videoState.pause()
          } else {
            videoState.play()
          }
        }
      }
      this.adapter = adapter
      quickListAdapter = adapter
    }
  }

  override fun onDetachPrevented(forExport: Boolean?) {
    super.onDetachPrevented(forExport)
    // When a detach is refused, the menu is closed through the shared menu state instead.
    val menuState = stateHandler[UiStateMenu::class]
    menuState.closeMenu()
  }

  override fun onDetached() {}

  override fun preAttach(context: Context, view: View) {
    super.preAttach(context, view)
    trimLengthText = view.findViewById(ToolIds.trimLengthText)
    currentTimeText = view.findViewById(ToolIds.currentTimeText)
    trimSlider = (view.findViewById<View>(PanelIds.trimSlider) as TrimSlider?)?.apply {
      themeReader.set(ThemeKeys.compositionTrimSlider, true)
    }
  }

  /**
   * Each state change is stored as a local history step, which undoLocalState and redoLocalState
   * later walk.
   */
  open fun onStateChanged() {
    saveLocalState()
  }

  protected open fun createQuickOptionList(): ArrayList<OptionItem> {
    return uiConfig.quickOptionList
  }

  /**
   * Only ToggleOptionItems change. Each one's checked flag is recomputed from live state, and its
   * row is invalidated so the list redraws it.
   */
  protected open fun onMenuChanged(historyState: HistoryState) {

    quickOptions?.apply {
      for (item in this) {
        if (item is ToggleOptionItem) {
          item.isChecked = when (item.id) {
            0 -> videoState.isPlaying
            // Undo and redo are checked at this panel's history level, which getHistoryLevel sets
            // to 1.
            1 -> historyState.canUndo(historyLevel)
            2 -> historyState.canRedo(historyLevel)
            else -> false
          }
          quickListAdapter?.invalidateItem(item)
        }

      }
    }
  }

  /**
   * The time values are divided by 1e9 to get seconds. For example, 125_500_000_000 becomes 125
   * whole seconds, floor(125/60) gives 2 minutes, and 125 - 120 gives 5 seconds.
   */
  open fun updateTimeLabels() {
    val time = LongMath.max(videoState.previewTime, 0)
    // A negative endTime falls back to the full video duration.
    val endTimeScale = if (trimSettings.endTime < 0) videoState.totalDuration else trimSettings.endTime
    // The result is clamped at 0, so an end before the start shows zero length.
    val trimLength = LongMath.max(
      endTimeScale - trimSettings.clampedStartTime, 0)

    currentTimeText?.let {
      // toLong drops the fraction before the float math, so the labels show whole seconds only.
      val timeInSec = (time / 1e9).toLong().toFloat()
      val minutes = Math.floor((timeInSec / 60f).toDouble()).toFloat().toLong()
      val sec = timeInSec - minutes * 60
      it.text = it.resources.getString(StringRes.currentTimeFormat,
        minutes,
        sec.toLong())
    }
    trimLengthText?.let {
      val timeInSec = (trimLength / 1e9).toLong().toFloat()
      val minutes = Math.floor((timeInSec / 60f).toDouble()).toFloat().toLong()
      val sec = timeInSec - minutes * 60
      it.text = it.resources.getString(StringRes.trimLengthFormat,
        minutes,
        sec.toLong())
    }
  }

  fun updateAnimation(menuState: UiStateMenu) {
    // Nothing happens if the panel has no tool view yet.
    val toolView = toolView ?: return
    // Any running animator is cancelled first, so two animators never drive alpha and translationY
    // at the same time.
    currentAnimator?.cancel()
    currentAnimator = if (menuState.activePanel == this) {
      createShowAnimator(toolView)
    } else {
      createExitAnimator(toolView)
    }
    currentAnimator?.start()
  }

  /**
   * Undo and redo snapshot both the trim settings and the composition settings.
   */
  protected override fun getHistorySettings(): Array<Class<out ImglySettings>> {
    return arrayOf(
      TrimSettings::class.java,
      VideoCompositionSettings::class.java
    )
  }

  protected override fun getHistoryLevel(): Int {
    return 1
  }

  final override fun feature(): Feature = Feature.COMPOSITION

  override fun createShowAnimator(panelView: View): Animator {
    return AnimatorSet().apply {
      playTogether(
        ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(panelView, "translationY", panelView.height.toFloat(), 0f)
      )
      addListener(PanelAnimatorListener(panelView))
      // The duration is 0 when the current tool is the composition tool itself, so the panel
      // appears at once instead of sliding in.
      duration = if (stateHandler[UiStateMenu::class].currentToolName == "imgly_tool_composition") 0L else 300L
    }
  }

  companion object {
    private val layoutRes = LayoutRes.compositionToolPanel
  }

  /**
   * This holds the animator last started by updateAnimation, so the next call can cancel it.
   */
  private var currentAnimator: Animator? = null

  /**
   * The exit animation fades out and slides down by the view's height over 600 ms, twice as long
   * as the show animation.
   */
  protected override fun createExitAnimator(panelView: View): Animator {
    return AnimatorSet().apply {
      playTogether(
        ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
        ObjectAnimator.ofFloat(panelView, "translationY", 0f, panelView.height.toFloat())
      )
      addListener(PanelAnimatorListener(panelView))
      duration = 600L
    }
  }
}
