/*
 * Routes named state events to a BrushToolPanel through the CallProvider tables: one synchronous
 * entry for the end of a layer touch, six main-thread entries for color, history and layer-list
 * changes, and an empty worker-thread table. Each handler casts the target to BrushToolPanel, so
 * any other target type fails with ClassCastException. The init call, dispatchUpdate, checks the
 * context for the same event names. It forwards each matching group to the panel as a task through
 * ThreadUtils.runOnMainThread, or, for the touch event, through a scheduled call.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * State handler for the brushes panel
 */
public class BrushToolStateHandler implements CallProvider {

    /**
     * Deferred action shared by both touch paths. When the scheduled action runs, it reads
     * UiStateMenu from the context and passes it to the panel's onLayerTouchEnd.
     */
    private static final CallContext.Action menuStateCall = BrushToolStateHandler::applyMenuState;
    /**
     * Keys here and in mainThreadCalls must match the strings checked in dispatchUpdate exactly,
     * or an event would be handled on one path but not the other.
     */
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    /**
     * Filled once by the static block below; the getter returns this same map object, not a copy.
     */
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    static {
        synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", BrushToolStateHandler::onLayerTouchEnd);
        mainThreadCalls.put("BrushSettings.COLOR", BrushToolStateHandler::onBrushColorChanged);
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", BrushToolStateHandler::onHistoryCreated);
        mainThreadCalls.put("HistoryState.REDO", BrushToolStateHandler::onHistoryRedo);
        mainThreadCalls.put("HistoryState.UNDO", BrushToolStateHandler::onHistoryUndo);
        mainThreadCalls.put("LayerListSettings.LAYER_LIST", BrushToolStateHandler::onLayerListChanged);
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", BrushToolStateHandler::onSelectedLayerChanged);
    }
    /**
     * No worker-thread handlers are registered, so getWorkerThreadCalls returns an empty map.
     */
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static void applyMenuState(CallContext callContext, Object targetObject) {
        ((BrushToolPanel) targetObject).onLayerTouchEnd(callContext.getState(UiStateMenu.class));
    }

    /**
     * Does not update the panel directly: it schedules menuStateCall for the panel with 30 as the
     * first argument, the same step dispatchUpdate takes for this event.
     */
    private static void onLayerTouchEnd(CallContext callContext, Object targetObject, boolean isInit) {
        callContext.schedule(30, ((BrushToolPanel) targetObject), menuStateCall);
    }

    private static void onBrushColorChanged(CallContext callContext, Object targetObject, boolean isInit) {
        ((BrushToolPanel) targetObject).onBrushColorChanged();
    }

    /**
     * History creation, redo and undo share this body, each passing the current HistoryState to
     * onHistoryChanged.
     */
    private static void onHistoryCreated(CallContext callContext, Object targetObject, boolean isInit) {
        ((BrushToolPanel) targetObject).onHistoryChanged(callContext.getState(HistoryState.class));
    }

    private static void onHistoryRedo(CallContext callContext, Object targetObject, boolean isInit) {
        ((BrushToolPanel) targetObject).onHistoryChanged(callContext.getState(HistoryState.class));
    }

    private static void onHistoryUndo(CallContext callContext, Object targetObject, boolean isInit) {
        ((BrushToolPanel) targetObject).onHistoryChanged(callContext.getState(HistoryState.class));
    }

    private static void onLayerListChanged(CallContext callContext, Object targetObject, boolean isInit) {
        ((BrushToolPanel) targetObject).onLayerListChanged();
    }

    /**
     * A selection change takes the same path as a list change: both call onLayerListChanged.
     */
    private static void onSelectedLayerChanged(CallContext callContext, Object targetObject, boolean isInit) {
        ((BrushToolPanel) targetObject).onLayerListChanged();
    }

    /**
     * Handed out by getInitCall as the entry that inspects every event in one context at once.
     */
    private static CallAction initCall = BrushToolStateHandler::dispatchUpdate;

    private static void dispatchUpdate(CallContext callContext, Object targetObject, boolean isInit) {
        BrushToolPanel panel = (BrushToolPanel) targetObject;
        // The checks are independent. A context holding both LAYER_LIST and BrushSettings.COLOR
        // queues two separate tasks, a layer task and then a color task, in the order of these
        // checks.
        if (callContext.hasEvent("LayerListSettings.LAYER_LIST") || callContext.hasEvent("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new BrushToolLayerRunnable(panel));
        }

        if (callContext.hasEvent("HistoryState.UNDO") || callContext.hasEvent("HistoryState.REDO") || callContext.hasEvent("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new BrushToolHistoryRunnable(panel, callContext));
        }

        if (callContext.hasEvent("EditorShowState.LAYER_TOUCH_END")) {
            // The touch event skips runOnMainThread and goes through the context's schedule with
            // the same action that onLayerTouchEnd uses.
            callContext.schedule(30, panel, menuStateCall);
        }

        if (callContext.hasEvent("BrushSettings.COLOR")) {
            ThreadUtils.runOnMainThread(new BrushToolColorRunnable(panel));
        }
    }

    /**
     * All four getters return the shared static maps themselves, so a caller that modifies one
     * changes it for every instance of this handler.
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
