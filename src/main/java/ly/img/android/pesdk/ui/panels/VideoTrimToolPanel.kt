/*
 * Drives the trim panel for a single video. A play toggle starts or pauses playback, a trim slider
 * can be reset, and two labels show the playhead time and the trimmed length. Views are bound in
 * onAttached and stay null if the layout lacks them. updateTimeLabels and updateToggle are open
 * and update only the views they find. Undo and redo cover the trim settings only.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.widgets.TrimSlider
import ly.img.android.pesdk.utils.PanelAnimatorListener
import config.Feature
import trim.StringRes
import trim.ToolIds
import trim.TrimLayoutRes
import math.LongMath

@Keep
open class VideoTrimToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
  private val videoState: VideoState = stateHandler[VideoState::class.java]
  private val trimSettings: TrimSettings = stateHandler[TrimSettings::class.java]

  private var trimLengthText: TextView? = null
  private var currentTimeText: TextView? = null
  /**
   * The toggle's checked state is the inverse of playback and is kept in step by updateToggle.
   */
  private var toggleButton: ToggleButton? = null
  private var trimSlider: TrimSlider? = null

  override fun getLayoutResource(): Int = layoutRes

  override fun onAttached(context: Context, panelView: View) {
    super.onAttached(context, panelView)
    trimLengthText = panelView.findViewById(ToolIds.trimLengthText)
    currentTimeText = panelView.findViewById(ToolIds.currentTimeText)
    // Unlike the composition panels, the slider here is found with the trim tool's own id and gets
    // no theme key.
    trimSlider = panelView.findViewById(ToolIds.trimSlider)
    toggleButton = (panelView.findViewById<View>(ToolIds.playToggle) as ToggleButton?)?.apply {
      setOnClickListener {
        // Each click flips playback according to the isPlaying flag read at click time.
        if (videoState.isPlaying) {
          videoState.pause()
        } else {
          videoState.play()
        }
      }
    }
  }

  override fun onDetached() {}

  open fun resetSlider() {
    // This does nothing if no slider was found in the layout.
    trimSlider?.reset()
  }

  open fun updateTimeLabels() {
    val time = LongMath.max(videoState.previewTime, 0)
    // A negative endTime means no end is set, so the whole duration is used. For example, endTime
    // -1, a total of 30e9 and a start of 5e9 give a 25e9 length, shown as 0 minutes and 25
    // seconds.
    val endTimeScale = if (trimSettings.endTime < 0) videoState.totalDuration else trimSettings.endTime
    val trimLength = LongMath.max(
      endTimeScale - trimSettings.clampedStartTime, 0)

    currentTimeText?.let {
      // The fraction is dropped before splitting into minutes and seconds, so 61.8 s shows as 1
      // and 1.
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

  open fun updateToggle() {
    // The toggle is checked while playback is paused, so the button can show the play state.
    toggleButton?.isChecked = !videoState.isPlaying
  }

  final override fun feature(): Feature = Feature.TRIM

  override fun createShowAnimator(panelView: View): Animator {

    return AnimatorSet().apply {
      playTogether(
        ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(panelView, "translationY", panelView.height.toFloat(), 0f)
      )
      addListener(PanelAnimatorListener(panelView))
      // The duration is 0 when the trim tool is already the current tool, so the panel shows
      // without sliding in.
      duration = if (stateHandler[UiStateMenu::class].currentToolName == "imgly_tool_trim") 0L else 300L
    }
  }

  override fun createExitAnimator(panelView: View): Animator {
    return AnimatorSet().apply {
      playTogether(
        ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
        ObjectAnimator.ofFloat(panelView, "translationY", 0f, panelView.height.toFloat())
      )
      addListener(PanelAnimatorListener(panelView))
      // Here the exit animation matches the 300 ms show animation, while the composition panels
      // use 600 ms.
      duration = 300L
    }
  }

  override fun getHistorySettings(): Array<Class<out Settings<*>>> {
    // Only TrimSettings is snapshotted, so undo reverts trim changes and nothing else.
    return arrayOf(
      TrimSettings::class.java
    )
  }

  companion object {
    private val layoutRes = TrimLayoutRes.trimToolPanel
  }
}
