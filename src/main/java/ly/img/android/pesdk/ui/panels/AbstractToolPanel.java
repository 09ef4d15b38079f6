package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import config.Feature;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.utils.PanelAnimatorListener;

/**
 * Base of the tool panels. The tool container attaches a panel when its tool opens: the panel
 * inflates its layout, snapshots the settings of its history level and is bound to the
 * StateHandler's events. On detach it reverts to that snapshot or saves its end state into the
 * editor's history, then runs its exit animation.
 */
public abstract class AbstractToolPanel {
    /**
     * The history level of the whole editor, which the main menu's undo and redo step through.
     */
    public static final int GLOBAL_HISTORY_LEVEL = 0;

    private final StateHandler stateHandler;
    private View toolView;
    private boolean attached = false;

    public AbstractToolPanel(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public StateHandler getStateHandler() {
        return stateHandler;
    }

    protected abstract int getLayoutResource();

    /**
     * @return the settings this panel edits, which its local history and revert cover
     */
    @SuppressWarnings("unchecked")
    protected Class<? extends Settings>[] getHistorySettings() {
        return new Class[0];
    }

    protected int getHistoryLevel() {
        return 1;
    }

    /**
     * @return false if a cancel keeps the panel's changes
     */
    public boolean isCancelable() {
        return true;
    }

    /**
     * @return false while the panel refuses to be left
     */
    public boolean canDetach() {
        return true;
    }

    /**
     * Called instead of a detach that {@link #canDetach()} refused.
     *
     * @param forExport true if the editor was about to export
     */
    public void onDetachPrevented(Boolean forExport) {
    }

    /**
     * @return the feature the panel needs, or null
     */
    public Feature feature() {
        return null;
    }

    public boolean isAttached() {
        return attached;
    }

    public View getToolView() {
        return toolView;
    }

    public EditorActivity getActivity() {
        return (EditorActivity) toolView.getContext();
    }

    public FragmentManager getSupportFragmentManager() {
        return getActivity().getSupportFragmentManager();
    }

    /**
     * Inflates the panel into the container, starts its local history and runs the show animation.
     */
    public final void attach(ViewGroup container) {
        Context context = container.getContext();
        toolView = LayoutInflater.from(context).inflate(getLayoutResource(), container, false);
        container.addView(toolView);

        HistoryState historyState = stateHandler.getStateModel(HistoryState.class);
        Class<? extends Settings>[] settings = getHistorySettings();
        historyState.setLevelSettings(getHistoryLevel(), settings);
        historyState.clearHistoryLevel(getHistoryLevel());
        if (settings.length > 0) {
            // The level's base step (the lower level's current step, or a level below 0's own)
            // gets the state on entry, which a revert restores.
            historyState.addMissingToCurrent(getHistoryLevel(), settings);
        }

        preAttach(context, toolView);
        attached = true;
        onAttached(context, toolView);
        stateHandler.register(this);
        Animator animator = createShowAnimator(toolView);
        toolView.post(animator::start);
    }

    /**
     * Unbinds the panel, reverts its changes or saves them into the history, and removes its view
     * once the exit animation has run.
     */
    public final void detach(boolean revertChanges) {
        if (!attached) {
            return;
        }
        stateHandler.unregister(this);
        onDetach();
        final View view = toolView;
        int duration = onBeforeDetach(view, revertChanges);
        attached = false;
        view.postDelayed(() -> {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            onDetached();
        }, duration);
    }

    protected void preAttach(Context context, View panelView) {
    }

    protected void onAttached(Context context, View panelView) {
    }

    /**
     * Called first when the panel leaves.
     */
    protected void onDetach() {
    }

    /**
     * Reverts or saves the changes and starts the exit animation.
     *
     * @return the time in ms until the view is removed
     */
    protected int onBeforeDetach(View panelView, boolean revertChanges) {
        if (revertChanges) {
            revertLocalState();
        } else {
            saveEndState();
        }
        Animator animator = createExitAnimator(panelView);
        animator.start();
        return (int) animator.getTotalDuration();
    }

    /**
     * Called after the view is removed.
     */
    protected void onDetached() {
    }

    protected void refresh() {
    }

    protected Animator createShowAnimator(View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(panelView, "translationY", panelView.getHeight(), 0f)
        );
        animatorSet.addListener(new PanelAnimatorListener(panelView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    protected Animator createExitAnimator(View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0f, panelView.getHeight())
        );
        animatorSet.addListener(new PanelAnimatorListener(panelView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    /**
     * Tells the editor's stage how far the panel reaches up, so the image is laid out above it.
     *
     * @param screenY the panel's top edge on screen
     */
    protected void updateStageOverlapping(int screenY) {
        if (toolView != null) {
            getActivity().getEditorRootView().setStageOverlapping(screenY);
        }
    }

    /**
     * Adds a step with the current state of the history settings to the panel's level.
     */
    protected void saveLocalState() {
        Class<? extends Settings>[] settings = getHistorySettings();
        if (settings.length > 0) {
            stateHandler.getStateModel(HistoryState.class).createHistoryEntry(getHistoryLevel(), settings);
        }
    }

    /**
     * Adds a step with the current state of the history settings to the editor's history, or, for
     * a panel on another level than 1, which is opened over a tool's panel on level 1 (the text or
     * sticker options), to that panel's history, so the editor's step beneath it stays as it is.
     */
    protected void saveEndState() {
        Class<? extends Settings>[] settings = getHistorySettings();
        if (settings.length > 0) {
            HistoryState historyState = stateHandler.getStateModel(HistoryState.class);
            int level = getHistoryLevel() == 1 ? GLOBAL_HISTORY_LEVEL : 1;
            // The previous step learns the state of settings it did not hold, so undo restores them.
            historyState.addMissingToCurrent(level, settings);
            historyState.createHistoryEntry(level, settings);
        }
    }

    protected void undoLocalState() {
        stateHandler.getStateModel(HistoryState.class).undo(getHistoryLevel());
    }

    protected void redoLocalState() {
        stateHandler.getStateModel(HistoryState.class).redo(getHistoryLevel());
    }

    /**
     * Restores the history settings as they were when the panel was attached.
     */
    protected void revertLocalState() {
        if (getHistorySettings().length > 0) {
            stateHandler.getStateModel(HistoryState.class).jumpToStart(getHistoryLevel());
        }
    }
}
