/*
 * Routes history, trim and video playback events to a VideoCompositionTrimToolPanel through the
 * CallProvider tables; only the main-thread table has entries, nine in all. The events fall into
 * two groups. History, mute state and video start or stop refresh the panel through onMenuChanged
 * with the current HistoryState. Presentation time and trim start or end only call
 * updateTimeLabels. The init call, dispatchUpdate, checks the same names and forwards at most one
 * task per group through ThreadUtils.runOnMainThread.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Handler class for the trim panel
 */
public class VideoTrimStateHandler implements CallProvider {

    /**
     * Stays empty, as does workerThreadCalls; no event here has a synchronous or worker-thread
     * handler.
     */
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    static {
        // Keys must match the names checked in dispatchUpdate, and both paths must sort events
        // into the same two groups.
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", VideoTrimStateHandler::onHistoryCreated);
        mainThreadCalls.put("HistoryState.REDO", VideoTrimStateHandler::onHistoryRedo);
        mainThreadCalls.put("HistoryState.UNDO", VideoTrimStateHandler::onHistoryUndo);
        mainThreadCalls.put("TrimSettings.END_TIME", VideoTrimStateHandler::onTrimEndTimeChanged);
        mainThreadCalls.put("TrimSettings.MUTE_STATE", VideoTrimStateHandler::onMuteStateChanged);
        mainThreadCalls.put("TrimSettings.START_TIME", VideoTrimStateHandler::onTrimStartTimeChanged);
        mainThreadCalls.put("VideoState.PRESENTATION_TIME", VideoTrimStateHandler::onPresentationTimeChanged);
        mainThreadCalls.put("VideoState.VIDEO_START", VideoTrimStateHandler::onVideoStartChanged);
        mainThreadCalls.put("VideoState.VIDEO_STOP", VideoTrimStateHandler::onVideoStopChanged);
    }
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static void onHistoryCreated(CallContext callContext, Object target, boolean isInit) {
        ((VideoCompositionTrimToolPanel) target).onMenuChanged(callContext.getState(HistoryState.class));
    }

    private static void onHistoryRedo(CallContext callContext, Object target, boolean isInit) {
        ((VideoCompositionTrimToolPanel) target).onMenuChanged(callContext.getState(HistoryState.class));
    }

    private static void onHistoryUndo(CallContext callContext, Object target, boolean isInit) {
        ((VideoCompositionTrimToolPanel) target).onMenuChanged(callContext.getState(HistoryState.class));
    }

    private static void onTrimEndTimeChanged(CallContext callContext, Object target, boolean isInit) {
        ((VideoCompositionTrimToolPanel) target).updateTimeLabels();
    }

    /**
     * The mute handler passes HistoryState, not trim settings, to onMenuChanged, the same call the
     * history handlers make.
     */
    private static void onMuteStateChanged(CallContext callContext, Object target, boolean isInit) {
        ((VideoCompositionTrimToolPanel) target).onMenuChanged(callContext.getState(HistoryState.class));
    }

    private static void onTrimStartTimeChanged(CallContext callContext, Object target, boolean isInit) {
        ((VideoCompositionTrimToolPanel) target).updateTimeLabels();
    }

    /**
     * Playback position changes only relabel the times; they never call onMenuChanged.
     */
    private static void onPresentationTimeChanged(CallContext callContext, Object target, boolean isInit) {
        ((VideoCompositionTrimToolPanel) target).updateTimeLabels();
    }

    /**
     * Video start and stop share the onMenuChanged path with the history and mute events.
     */
    private static void onVideoStartChanged(CallContext callContext, Object target, boolean isInit) {
        ((VideoCompositionTrimToolPanel) target).onMenuChanged(callContext.getState(HistoryState.class));
    }

    private static void onVideoStopChanged(CallContext callContext, Object target, boolean isInit) {
        ((VideoCompositionTrimToolPanel) target).onMenuChanged(callContext.getState(HistoryState.class));
    }

    private static CallAction initCall = VideoTrimStateHandler::dispatchUpdate;
    private static void dispatchUpdate(CallContext callContext, Object target, boolean isInit) {
        VideoCompositionTrimToolPanel panel = (VideoCompositionTrimToolPanel) target;
        // Any of these six events queues a single history task. A context carrying both UNDO and
        // VIDEO_STOP therefore yields one onMenuChanged call, not two.
        if (
            callContext.hasEvent("HistoryState.UNDO")
                || callContext.hasEvent("HistoryState.REDO")
                || callContext.hasEvent("HistoryState.HISTORY_CREATED")
                || callContext.hasEvent("TrimSettings.MUTE_STATE")
                || callContext.hasEvent("VideoState.VIDEO_START")
                || callContext.hasEvent("VideoState.VIDEO_STOP")
        ) {
            ThreadUtils.runOnMainThread(new VideoTrimHistoryRunnable(panel, callContext));
        }

        // The three time events likewise share one task: PRESENTATION_TIME plus START_TIME yields
        // a single updateTimeLabels call. Both groups can still fire in the same context.
        if (callContext.hasEvent("VideoState.PRESENTATION_TIME") || callContext.hasEvent("TrimSettings.START_TIME") || callContext.hasEvent("TrimSettings.END_TIME")) {
            ThreadUtils.runOnMainThread(new VideoTrimUpdateRunnable(panel));
        }
    }

    /**
     * The getters return the shared static maps themselves, not copies.
     */
    @Override
    public CallAction getInitCall() {
        return initCall;
    }

    @Override
    public Map<String, CallAction> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public Map<String, CallAction> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public Map<String, CallAction> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
