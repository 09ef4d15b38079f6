/*
 * Binds a VideoCompositionToolPanel to video, trim, history, playback and tool-stack events. The
 * synchronous handlers for video start time, video list and trim start/end never touch the panel
 * directly. Unless isInit is set, they schedule refreshCallback, which calls onStateChanged. The
 * main-thread handlers update the panel in place. History, mute, video start and video stop call
 * onMenuChanged with HistoryState; presentation time and trim times call updateTimeLabels. Trim
 * start and end times appear in both maps, so each has a synchronous and a main-thread handler.
 * Init replays held events through two ThreadTask types posted with runOnMainThread.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

public class VideoCompositionPanelCalls implements CallProvider {

    /**
     * One callback is shared by all four synchronous handlers, so every scheduled refresh ends in
     * onStateChanged on the panel.
     */
    private static final CallContext.ScheduledCall refreshCallback = VideoCompositionPanelCalls::refresh;

    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<String, CallAction>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<String, CallAction>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<String, CallAction>();
    private static CallAction initCall;

    static {

        synchronyCalls.put("VideoCompositionSettings.VIDEO_START_TIME", VideoCompositionPanelCalls::onVideoStartTime);
        synchronyCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", VideoCompositionPanelCalls::onVideoListChanged);

        // These keys also appear in mainThreadCalls below; because the two TreeMaps are separate,
        // the same event name can sit in both.
        synchronyCalls.put("TrimSettings.START_TIME", VideoCompositionPanelCalls::onTrimStartTimeSync);
        synchronyCalls.put("TrimSettings.END_TIME", VideoCompositionPanelCalls::onTrimEndTimeSync);


        mainThreadCalls.put("HistoryState.HISTORY_CREATED", VideoCompositionPanelCalls::onHistoryCreated);
        mainThreadCalls.put("HistoryState.REDO", VideoCompositionPanelCalls::onRedo);
        mainThreadCalls.put("HistoryState.UNDO", VideoCompositionPanelCalls::onUndo);

        mainThreadCalls.put("TrimSettings.START_TIME", VideoCompositionPanelCalls::onTrimStartTime);
        mainThreadCalls.put("TrimSettings.END_TIME", VideoCompositionPanelCalls::onTrimEndTime);

        // Mute, video start and video stop reuse onMenuChanged with HistoryState, the same call
        // the history handlers make.
        mainThreadCalls.put("TrimSettings.MUTE_STATE", VideoCompositionPanelCalls::onMuteStateChanged);

        mainThreadCalls.put("VideoState.PRESENTATION_TIME", VideoCompositionPanelCalls::onPresentationTime);
        mainThreadCalls.put("VideoState.VIDEO_START", VideoCompositionPanelCalls::onVideoStart);
        mainThreadCalls.put("VideoState.VIDEO_STOP", VideoCompositionPanelCalls::onVideoStop);

        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", VideoCompositionPanelCalls::onToolStackChanged);

        initCall = VideoCompositionPanelCalls::init;
    }

    /**
     * Returns at once when isInit is true. Otherwise the panel is not refreshed directly; refresh is
     * scheduled through the context with delay 100.
     */
    private static void onVideoStartTime(CallContext context, Object target, boolean isInit) {
        VideoCompositionToolPanel toolPanel = (VideoCompositionToolPanel) target;
        if (isInit) {
            return;
        }
        context.scheduleCall(100, toolPanel, refreshCallback);
    }

    private static void onHistoryCreated(CallContext context, Object target, boolean isInit) {
        ((VideoCompositionToolPanel) target).onMenuChanged(context.getStateModel(HistoryState.class));
    }

    private static void onRedo(CallContext context, Object target, boolean isInit) {
        ((VideoCompositionToolPanel) target).onMenuChanged(context.getStateModel(HistoryState.class));
    }

    private static void onUndo(CallContext context, Object target, boolean isInit) {
        ((VideoCompositionToolPanel) target).onMenuChanged(context.getStateModel(HistoryState.class));
    }

    /**
     * Trim end time updates the labels on the main thread, while its synchronous twin schedules a
     * full refresh.
     */
    private static void onTrimEndTime(CallContext context, Object target, boolean isInit) {
        ((VideoCompositionToolPanel) target).updateTimeLabels();
    }

    /**
     * A mute change passes HistoryState, not a trim model, to onMenuChanged.
     */
    private static void onMuteStateChanged(CallContext context, Object target, boolean isInit) {
        ((VideoCompositionToolPanel) target).onMenuChanged(context.getStateModel(HistoryState.class));
    }

    /**
     * As a ScheduledCall target, this method takes no isInit flag; the isInit guard sits in each
     * scheduling handler instead.
     */
    private static void refresh(CallContext context, Object target) {
        ((VideoCompositionToolPanel) target).onStateChanged();
    }

    /**
     * Same pattern as onVideoStartTime: returns when isInit is true, otherwise schedules refresh
     * with delay 100.
     */
    private static void onTrimEndTimeSync(CallContext context, Object target, boolean isInit) {
        VideoCompositionToolPanel toolPanel = (VideoCompositionToolPanel) target;
        if (isInit) {
            return;
        }
        context.scheduleCall(100, toolPanel, refreshCallback);
    }

    private static void onTrimStartTime(CallContext context, Object target, boolean isInit) {
        ((VideoCompositionToolPanel) target).updateTimeLabels();
    }

    /**
     * Unlike the other main-thread handlers here, this one returns early when isInit is true.
     */
    private static void onToolStackChanged(CallContext context, Object target, boolean isInit) {
        VideoCompositionToolPanel toolPanel = (VideoCompositionToolPanel) target;
        if (isInit) {
            return;
        }
        // Reads UiStateMenu at call time and passes it to updateAnimation.
        toolPanel.updateAnimation(context.getStateModel(UiStateMenu.class));
    }

    private static void onPresentationTime(CallContext context, Object target, boolean isInit) {
        ((VideoCompositionToolPanel) target).updateTimeLabels();
    }

    private static void onVideoStart(CallContext context, Object target, boolean isInit) {
        ((VideoCompositionToolPanel) target).onMenuChanged(context.getStateModel(HistoryState.class));
    }

    private static void onVideoStop(CallContext context, Object target, boolean isInit) {
        ((VideoCompositionToolPanel) target).onMenuChanged(context.getStateModel(HistoryState.class));
    }


    /**
     * Unlike the event handlers, init does not test its isInit argument.
     */
    private static void init(CallContext context, Object target, boolean isInit) {
        VideoCompositionToolPanel toolPanel = (VideoCompositionToolPanel) target;
        // Six event names funnel into one VideoCompositionHistoryTask, so init posts at most one
        // onMenuChanged refresh for all of them.
        if (context.hasEvent("HistoryState.UNDO") || context.hasEvent("HistoryState.REDO") || context.hasEvent("HistoryState.HISTORY_CREATED")
                || context.hasEvent("TrimSettings.MUTE_STATE") || context.hasEvent("VideoState.VIDEO_START") || context.hasEvent("VideoState.VIDEO_STOP")) {
            ThreadUtils.runOnMainThread(new VideoCompositionHistoryTask(toolPanel, context));
        }

        // Trim times and presentation time share one VideoCompositionTimeTask. The synchronous
        // refreshCallback path is not replayed at init, so init never reaches onStateChanged.
        if(context.hasEvent("VideoState.PRESENTATION_TIME") || context.hasEvent("TrimSettings.START_TIME") || context.hasEvent("TrimSettings.END_TIME")) {
            ThreadUtils.runOnMainThread(new VideoCompositionTimeTask(toolPanel));
        }
    }

    /**
     * Has the same guard-then-schedule shape as onVideoStartTime: when isInit is true, nothing is
     * scheduled.
     */
    private static void onVideoListChanged(CallContext context, Object target, boolean isInit) {
        VideoCompositionToolPanel panel = (VideoCompositionToolPanel) target;
        if (isInit) {
            return;
        }
        context.scheduleCall(100, panel, refreshCallback);
    }

    /**
     * Mirrors onTrimEndTimeSync for trim start: it skips when isInit is true and otherwise
     * schedules refreshCallback with 100 as the first argument.
     */
    private static void onTrimStartTimeSync(CallContext context, Object target, boolean isInit) {
        VideoCompositionToolPanel toolPanel = (VideoCompositionToolPanel) target;
        if (isInit) {
            return;
        }
        context.scheduleCall(100, toolPanel, refreshCallback);
    }

    /**
     * Returns the shared static map itself, which holds the four entries installed by the static
     * block.
     */
    @Override
    public Map<String, CallAction> getSynchronyCalls() {
        return synchronyCalls;
    }

    /**
     * The main-thread map holds ten handlers, while the worker map below stays empty.
     */
    @Override
    public Map<String, CallAction> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public Map<String, CallAction> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    @Override
    public CallAction getInitCall() {
        return initCall;
    }
}
