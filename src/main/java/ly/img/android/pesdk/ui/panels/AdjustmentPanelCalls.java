/*
 * Registers how an AdjustmentToolPanel reacts to four event names. The color-state revert and the
 * three history events go into the main-thread map when the class loads. The synchronous and
 * worker maps stay empty. Each handler casts the target to AdjustmentToolPanel, so any other
 * target type throws ClassCastException. The init call checks which of those events the context
 * already holds. It replays each matching panel update through ThreadUtils.runOnMainThread, using
 * the task classes.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

public class AdjustmentPanelCalls implements CallProvider {

    /**
     * Nothing here fills this map or workerThreadCalls, so getSynchronyCalls and
     * getWorkerThreadCalls return empty maps. Each getter returns the shared static instance
     * itself.
     */
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<String, CallAction>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<String, CallAction>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<String, CallAction>();
    private static CallAction initCall;

    static {

        mainThreadCalls.put("ColorAdjustmentSettings.STATE_REVERTED", AdjustmentPanelCalls::onColorStateReverted);

        mainThreadCalls.put("HistoryState.HISTORY_CREATED", AdjustmentPanelCalls::onHistoryCreated);
        mainThreadCalls.put("HistoryState.REDO", AdjustmentPanelCalls::onRedo);
        mainThreadCalls.put("HistoryState.UNDO", AdjustmentPanelCalls::onUndo);

        initCall = AdjustmentPanelCalls::init;
    }

    private static void init(CallContext context, Object target, boolean isInit) {
        AdjustmentToolPanel toolPanel = (AdjustmentToolPanel) target;
        // Any of the three history events leads to a single task, so one onHistoryChanged call
        // covers all of them.
        if (context.hasEvent("HistoryState.UNDO") || context.hasEvent("HistoryState.REDO") || context.hasEvent("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new AdjustmentHistoryTask(toolPanel, context));
        }

        // This test is independent of the history test, so one init call can queue both tasks.
        if (context.hasEvent("ColorAdjustmentSettings.STATE_REVERTED")) {
            ThreadUtils.runOnMainThread(new AdjustmentRevertTask(toolPanel));
        }
    }

    private static void onColorStateReverted(CallContext context, Object target, boolean isInit) {
        ((AdjustmentToolPanel) target).onStateReverted();
    }

    private static void onHistoryCreated(CallContext context, Object target, boolean isInit) {
        ((AdjustmentToolPanel) target).onHistoryChanged(context.getStateModel(HistoryState.class));
    }

    private static void onRedo(CallContext context, Object target, boolean isInit) {
        ((AdjustmentToolPanel) target).onHistoryChanged(context.getStateModel(HistoryState.class));
    }

    private static void onUndo(CallContext context, Object target, boolean isInit) {
        ((AdjustmentToolPanel) target).onHistoryChanged(context.getStateModel(HistoryState.class));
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

    @Override
    public CallAction getInitCall() {
        return initCall;
    }
}
