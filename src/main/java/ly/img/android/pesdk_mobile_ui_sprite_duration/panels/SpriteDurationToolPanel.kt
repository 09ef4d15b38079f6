/*
 * Runs a tool panel with a trim slider and a row of quick options for the current sprite layer. On
 * attach it records whether playback was running, pauses it, and wires the options from
 * UiConfigSpriteDuration to play/pause, undo and redo. On detach it restarts playback if it was
 * running at attach. Undo and redo act on this panel's history level, which tracks
 * LayerListSettings; settings changes save a local step unless a restore is running. The slider's
 * controls are disabled while playing and enabled while paused.
 */
package ly.img.android.pesdk_mobile_ui_sprite_duration.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

import androidx.annotation.Keep

import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.ToggleOptionItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.PanelAnimatorListener
import ly.img.android.pesdk_mobile_ui_sprite_duration.model.state.UiConfigSpriteDuration
import ly.img.android.pesdk_mobile_ui_sprite_duration.widgets.TrimSpriteSlider

import trim.ThemeKeys

import durationresources.Ids
import durationresources.Layouts

@Keep
open class SpriteDurationToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
    private val videoState: VideoState = stateHandler[VideoState::class]
    private val uiConfig: UiConfigSpriteDuration = stateHandler[UiConfigSpriteDuration::class]
    private var quickListAdapter = ItemAdapter()
    private var trimView: TrimSpriteSlider? = null
    /**
     * Playback state captured at attach; onDetached restarts playback only when this is true.
     */
    var videoWasInitiallyPlayed = false
    /**
     * Set only around undoLocalState/redoLocalState, so onSettingsChangedEvents skips saving the
     * changes a restore causes.
     */
    private var isRestoring = false

    override fun getLayoutResource(): Int = LAYOUT
    /**
     * Passed as historyLevel to canUndo/canRedo in onMenuChanged; getHistorySettings names
     * LayerListSettings as the only settings tracked.
     */
    override fun getHistoryLevel(): Int = -2

    override fun getHistorySettings(): Array<out Class<out Settings<*>>> =
            arrayOf(LayerListSettings::class.java)

    protected open fun createQuickOptionList(): ArrayList<OptionItem> {
        return uiConfig.quickOptionListTrimView
    }

    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)

        // Looked up before attach and told through its theme that it sits in a panel; it stays
        // null if the layout lacks the id, and every later use is null-safe.
        trimView = view.findViewById<TrimSpriteSlider>(Ids.trimSlider)?.also {
            it.themeReader.setValue(ThemeKeys.trimSliderInPanel, true)
        }
    }

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        // Read before pausing, otherwise it would always be false and onDetached could never
        // restart playback.
        videoWasInitiallyPlayed = videoState.isPlaying()
        videoState.pause()

        val quickOptions = panelView.findViewById<HorizontalListView>(Ids.quickOptionList)
        // Without a quick option list in the layout, no adapter or click listener is set up.
        if (quickOptions != null) {
            quickListAdapter.setData(createQuickOptionList())
            quickListAdapter.setOnItemClickListener { item: AdapterItem? ->
                when (val id = (item as? OptionItem)?.getId() ?: -1) {
                    OPTION_PLAY_PAUSE -> {
                        if (videoState.isPlaying()) {
                            videoState.pause()
                        } else {
                            videoState.play()
                        }
                        // Read after the toggle, so the controls are enabled exactly when playback
                        // has just been paused.
                        trimView?.setControlsEnabled(!videoState.isPlaying())
                    }
                    OPTION_UNDO, OPTION_REDO -> {
                        // The restore fires the sprite's time events, which are no new step.
                        isRestoring = true
                        if (id == OPTION_UNDO) undoLocalState() else redoLocalState()
                        isRestoring = false
                    }
                }
            }
            quickOptions.adapter = quickListAdapter
        }
    }

    override fun onDetachPrevented(isExportAction: Boolean?) {
        super.onDetachPrevented(isExportAction)
        stateHandler[UiStateMenu::class].notifyDetachPrevented()
    }

    /**
     * If playback ran at attach it is started again; otherwise the current state, perhaps started
     * from the play/pause option, is left as it is.
     */
    override fun onDetached() {
        if (videoWasInitiallyPlayed) {
            videoState.play()
        }
    }

    /**
     * Only ToggleOptionItem entries are touched. Play/pause is checked while playing, and
     * undo/redo follow canUndo/canRedo at this panel's level when they are toggle items. Any other
     * toggle id is set checked.
     */
    protected open fun onMenuChanged(historyState: HistoryState) {
        quickListAdapter.getData()?.forEach { adapterItem ->
            if (adapterItem is ToggleOptionItem) {
                adapterItem.setChecked(when ((adapterItem.getId())) {
                    OPTION_PLAY_PAUSE -> videoState.isPlaying()
                    OPTION_UNDO -> historyState.canUndo(historyLevel)
                    OPTION_REDO -> historyState.canRedo(historyLevel)
                    else -> true
                })
                // Each updated item is invalidated so the list redraws its new checked state.
                quickListAdapter.invalidateItem(adapterItem)
            }
        }
    }

    /**
     * Keeps the slider in step with playback changed elsewhere, disabling its controls while
     * playing.
     */
    fun onPlayStateChanged() {
        trimView?.setControlsEnabled(!videoState.isPlaying())
    }

    /**
     * Saves one local history step per settings change, except for changes caused by undo or redo.
     */
    protected fun onSettingsChangedEvents() {
        if (!isRestoring) saveLocalState()
    }

    /**
     * Fades in while sliding up from one panel height below, over 300 ms; PanelAnimatorListener
     * receives the animator's events.
     */
    override fun createShowAnimator(panelView: View): Animator {
        return AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(panelView, "translationY", panelView.height.toFloat(), 0f)
            )
            addListener(PanelAnimatorListener(panelView))
            duration = 300
        }
    }

    /**
     * Mirrors the show animator: fades out while sliding down by the panel height.
     */
    override fun createExitAnimator(panelView: View): Animator {
        return AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(panelView, "translationY", 0f, panelView.height.toFloat())
            )
            addListener(PanelAnimatorListener(panelView))
            duration = 300
        }
    }


    companion object {
        const val TOOL_ID = "imgly_tool_sprite_duration"
        private val LAYOUT = Layouts.spriteDurationPanel

        /**
         * Ids shared by the config's item list, the click listener and onMenuChanged.
         */
        const val OPTION_PLAY_PAUSE: Int = 0
        const val OPTION_UNDO: Int = 1
        const val OPTION_REDO: Int = 2
    }
}
