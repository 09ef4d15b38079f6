/*
 * Drives the panel for trimming a single clip selected within a composition. The quick options
 * offer play/pause and a done action, which writes the selected video back into the composition
 * settings and returns to the previous menu. In preAttach the trim slider receives the selected
 * video, and the time labels are looked up there too. onAttached builds the quick-option adapter,
 * and onMenuChanged refreshes the toggles. The panel records no history settings, so the trim
 * panel itself keeps no undo steps.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.Settings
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
open class VideoCompositionTrimToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

  private val compositionSettings: VideoCompositionSettings = stateHandler[VideoCompositionSettings::class]
  private val trimSettings: TrimSettings = stateHandler[TrimSettings::class]
  private val videoState: VideoState = stateHandler[VideoState::class]
  /**
   * The menu state is held here because the done action navigates back through it.
   */
  private val menuState: UiStateMenu = stateHandler[UiStateMenu::class]
  private val uiConfig: UiConfigComposition = stateHandler[UiConfigComposition::class]

  private var trimLengthText: TextView? = null
  private var currentTimeText: TextView? = null
  private var trimSlider: TrimSlider? = null
  /**
   * These are lateinit and assigned only in onAttached when the list view exists, so onMenuChanged
   * must not run before that; otherwise the access throws.
   */
  private lateinit var quickOptions: ArrayList<OptionItem>
  private lateinit var quickListAdapter: ItemAdapter

  override fun getLayoutResource(): Int = layoutRes

  override fun isCancelable(): Boolean = false

  override fun onAttached(context: Context, panelView: View) {
    super.onAttached(context, panelView)
    panelView.findViewById<HorizontalListView>(PanelIds.quickOptionList)?.apply {
      quickListAdapter = ItemAdapter()
      quickOptions = createQuickOptionList()
      quickListAdapter.setData(quickOptions)
      quickListAdapter.setOnItemClickListener {
        when ((it as? OptionItem)?.id) {
          // 2: play/pause, 3: done
          2 -> if (videoState.isPlaying) {
            videoState.pause()
          } else {
            videoState.play()
          }
          // The done action first stores the currently selected video in the composition settings,
          // and only then goes back, so the previous panel sees the update.
          3 -> {
            compositionSettings.setSelectedVideo(videoState.selectedVideo)
            menuState.goBack()
          }
        }
      }
      this.adapter = quickListAdapter
    }
  }

  override fun onDetach() {
    // Any playback listener on the shared video state is cleared before the base detach runs.
    videoState.setPlaybackListener(null)
    super.onDetach()
  }

  override fun preAttach(context: Context, view: View) {
    super.preAttach(context, view)
    // The slider gets the composition theme key and the current selection before the panel is
    // shown, so it opens on the selected clip's range.
    trimSlider = (view.findViewById<View>(PanelIds.trimSlider) as TrimSlider?)?.apply {
      themeReader.set(ThemeKeys.compositionTrimSlider, true)
    }
    trimSlider?.setSelectedVideo(videoState.selectedVideo)
    trimLengthText = view.findViewById(ToolIds.trimLengthText)
    currentTimeText = view.findViewById(ToolIds.currentTimeText)
  }

  protected open fun createQuickOptionList(): ArrayList<OptionItem> {
    return uiConfig.quickOptionListTrimView
  }

  protected open fun onMenuChanged(historyState: HistoryState) {
    // Only the play/pause toggle (id 2) can be checked; every other toggle is forced off.
    for (item in quickOptions) {
      if (item is ToggleOptionItem) {
        item.isChecked = when (item.id) {
          2 -> videoState.isPlaying
          else -> false
        }
        quickListAdapter.invalidateItem(item)
      }
    }
  }

  open fun updateTimeLabels() {
    // If no video is selected, the labels keep their previous text.
    val selectedVideo = videoState.selectedVideo
    if (selectedVideo != null) {
      val trackPosition = videoState.previewTime
      // The preview time is a track position; getRelativeTime converts it into the selected clip's
      // own timeline.
      val relativeTime = selectedVideo.getRelativeTime(trackPosition)

      // The elapsed time is measured from the clip's trim start and clamped at 0 when the playhead
      // sits before it.
      val time = LongMath.max(relativeTime - selectedVideo.startTime, 0)
      // For example, startTime 2e9 and endTime 17e9 give 15e9, which displays as 0 minutes and 15
      // seconds.
      val trimLength = LongMath.max(selectedVideo.endTime - selectedVideo.startTime, 0)

      currentTimeText?.let {
        // Dividing by 1e9 and truncating gives whole seconds; 75.9 seconds shows as 1 minute 15.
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
  }

  final override fun feature(): Feature = Feature.TRIM

  protected override fun createShowAnimator(panelView: View): Animator {
    return AnimatorSet().apply {
      playTogether(
        ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(panelView, "translationY", panelView.height.toFloat(), 0f)
      )
      addListener(PanelAnimatorListener(panelView))
      // The show animation always takes 300 ms, unlike the composition panel, which can skip it.
      duration = 300L
    }
  }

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

  protected override fun getHistorySettings(): Array<Class<out Settings<*>>> {
    // An empty array means no settings are snapshotted for undo or redo from this panel.
    return emptyArray()
  }

  override fun onDetached() {}

  companion object {
    private val layoutRes = LayoutRes.compositionTrimToolPanel
  }
}
