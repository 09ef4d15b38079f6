/*
 * Routes editor events to a VideoTrimToolPanel on the main thread. Each entry in mainThreadCalls
 * maps an event name to a handler. The handler casts the received object to the panel and calls
 * resetSlider, updateTimeLabels or updateToggle. The init call checks which of those events the
 * context already holds and hands the matching refresh tasks to ThreadUtils.runOnMainThread. The
 * synchrony and worker-thread maps stay empty.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.utils.ThreadUtils;

public class VideoTrimToolPanelCalls implements CallProvider {

    /**
     * Wraps a panel reference so that refreshing the play toggle can be handed to
     * ThreadUtils.runOnMainThread as a task.
     */
    static class TrimToggleUpdate extends ThreadUtils.ThreadTask {
        final VideoTrimToolPanel panel;

        TrimToggleUpdate(VideoTrimToolPanel panel) {
            super();
            this.panel = panel;
        }

        @Override
        public void run() {
            panel.updateToggle();
        }
    }

    /**
     * Same wrapping as TrimToggleUpdate, but for refreshing the time labels.
     */
    static class TrimTimeUpdate extends ThreadUtils.ThreadTask {
        final VideoTrimToolPanel panel;

        TrimTimeUpdate(VideoTrimToolPanel panel) {
            super();
            this.panel = panel;
        }

        @Override
        public void run() {
            panel.updateTimeLabels();
        }
    }

    /**
     * No entries are added, so no handler runs synchronously.
     */
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();

    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();

    static {
        // Keys must match the published event names exactly. The start, end and presentation time
        // events all lead to the same label refresh.
        mainThreadCalls.put("LoadState.SOURCE_INFO", VideoTrimToolPanelCalls::onSourceInfoLoaded);
        mainThreadCalls.put("TrimSettings.END_TIME", VideoTrimToolPanelCalls::onEndTimeChanged);
        mainThreadCalls.put("TrimSettings.START_TIME", VideoTrimToolPanelCalls::onStartTimeChanged);
        mainThreadCalls.put("VideoState.PRESENTATION_TIME", VideoTrimToolPanelCalls::onPresentationTimeChanged);
        mainThreadCalls.put("VideoState.VIDEO_START", VideoTrimToolPanelCalls::onVideoStartChanged);
        mainThreadCalls.put("VideoState.VIDEO_STOP", VideoTrimToolPanelCalls::onVideoStopChanged);
    }

    /**
     * The object is cast without a check, so a non-panel object ends in a ClassCastException. The
     * context and isInit are ignored.
     */
    private static void onSourceInfoLoaded(CallContext context, Object o, boolean isInit) {
        ((VideoTrimToolPanel) o).resetSlider();
    }

    private static void onEndTimeChanged(CallContext context, Object o, boolean isInit) {
        ((VideoTrimToolPanel) o).updateTimeLabels();
    }

    private static void onStartTimeChanged(CallContext context, Object o, boolean isInit) {
        ((VideoTrimToolPanel) o).updateTimeLabels();
    }

    private static void onPresentationTimeChanged(CallContext context, Object o, boolean isInit) {
        ((VideoTrimToolPanel) o).updateTimeLabels();
    }

    private static void onVideoStartChanged(CallContext context, Object o, boolean isInit) {
        ((VideoTrimToolPanel) o).updateToggle();
    }

    private static void onVideoStopChanged(CallContext context, Object o, boolean isInit) {
        ((VideoTrimToolPanel) o).updateToggle();
    }

    /**
     * Left empty, so no handler runs on a worker thread.
     */
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static CallAction initCall = VideoTrimToolPanelCalls::updateTrimPanel;

    // Initial call: posts the panel updates for the events already present in the context.
    private static void updateTrimPanel(CallContext ctx, Object o, boolean isInit) {
        VideoTrimToolPanel panel = (VideoTrimToolPanel) o;
        // Either start or stop triggers the toggle refresh, so when both events are present still
        // only one task is created.
        if (ctx.hasEvent("VideoState.VIDEO_START") || ctx.hasEvent("VideoState.VIDEO_STOP")) {
            ThreadUtils.runOnMainThread(new TrimToggleUpdate(panel));
        }
        // Any of the three time events queues a single label refresh, not one per event.
        if (ctx.hasEvent("VideoState.PRESENTATION_TIME") || ctx.hasEvent("TrimSettings.START_TIME") || ctx.hasEvent("TrimSettings.END_TIME")) {
            ThreadUtils.runOnMainThread(new TrimTimeUpdate(panel));
        }
    }

    @Override
    public CallAction getInitCall() {
        // The same static action is returned for every provider instance.
        return initCall;
    }

    @Override
    public Map<String, CallAction> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public Map<String, CallAction> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public Map<String, CallAction> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

}
