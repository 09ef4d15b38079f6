/*
 * Wires a TextOptionToolPanel to editor events: two synchronous handlers and seven main-thread
 * handlers, all registered in the static block, plus an init call. Layer-touch-end and tool-stack
 * changes never touch the panel directly. They go through context.scheduleCall with a
 * ScheduledCall callback, which later reads UiStateMenu and updates the menu or the quick-option
 * visibility. History, layer-list and config events update the panel in place. At init, each of
 * those events the context already holds is replayed in one of three ways: inline, through
 * scheduleCall, or as a ThreadTask posted with runOnMainThread.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

public class TextOptionPanelCalls implements CallProvider {
    /**
     * Both callbacks are static finals, so each scheduleCall for a given update gets the same
     * callback instance. The package-private toolStackCallback is also used by
     * TextOptionToolStackTask.
     */
    private static final CallContext.ScheduledCall layerTouchCallback = TextOptionPanelCalls::updateLayerMenu;
    static final CallContext.ScheduledCall toolStackCallback = TextOptionPanelCalls::updateToolStack;

    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<String, CallAction>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<String, CallAction>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<String, CallAction>();
    private static CallAction initCall;

    /**
     * Runs as the scheduled layer-touch callback. It receives only the context and the panel, so
     * it reads UiStateMenu as it is when the callback fires.
     */
    private static void updateLayerMenu(CallContext context, Object optionPanel) {
        ((TextOptionToolPanel) optionPanel).onMenuStateChanged(context.getStateModel(UiStateMenu.class));
    }

    private static void updateToolStack(CallContext context, Object optionPanel) {
        ((TextOptionToolPanel) optionPanel).updateQuickOptionVisibility(context.getStateModel(UiStateMenu.class));
    }

    /**
     * Registered for UiStateMenu.TOOL_STACK_CHANGED. Instead of updating quick options at once, it
     * schedules toolStackCallback with 30 as the first argument.
     */
    private static void onToolStackChanged(CallContext context, Object optionPanel, boolean isInit) {
        context.scheduleCall(30, (TextOptionToolPanel) optionPanel, toolStackCallback);
    }

    static {

        // Neither synchronous handler checks isInit.
        synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", TextOptionPanelCalls::onLayerTouchEnd);
        // Config changes refresh the option items inline, unlike layer-touch-end above, which only
        // schedules layerTouchCallback.
        synchronyCalls.put("TextLayerSettings.CONFIG", TextOptionPanelCalls::onTextConfigChanged);

        mainThreadCalls.put("EditorShowState.LAYER_DOUBLE_TAPPED", TextOptionPanelCalls::onLayerDoubleTapped);

        // All three history events call updateUndoRedoStates with the current HistoryState, so
        // undo, redo and a new history entry look the same to the panel.
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", TextOptionPanelCalls::onHistoryCreated);
        mainThreadCalls.put("HistoryState.REDO", TextOptionPanelCalls::onRedo);
        mainThreadCalls.put("HistoryState.UNDO", TextOptionPanelCalls::onUndo);

        // A list change and a selection change both call updateLayerStates, which takes no
        // arguments.
        mainThreadCalls.put("LayerListSettings.LAYER_LIST", TextOptionPanelCalls::onLayerListChanged);
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", TextOptionPanelCalls::onSelectedLayerChanged);

        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", TextOptionPanelCalls::onToolStackChanged);

        initCall = TextOptionPanelCalls::init;
    }

    private static void onLayerTouchEnd(CallContext context, Object optionPanel, boolean isInit) {
        context.scheduleCall(30, (TextOptionToolPanel) optionPanel, layerTouchCallback);
    }

    private static void onTextConfigChanged(CallContext context, Object optionPanel, boolean isInit) {
        ((TextOptionToolPanel) optionPanel).refreshOptionItems();
    }

    private static void onLayerDoubleTapped(CallContext context, Object optionPanel, boolean isInit) {
        ((TextOptionToolPanel) optionPanel).restoreTextMenu();
    }

    private static void onHistoryCreated(CallContext context, Object optionPanel, boolean isInit) {
        ((TextOptionToolPanel) optionPanel).updateUndoRedoStates(context.getStateModel(HistoryState.class));
    }

    private static void onRedo(CallContext context, Object optionPanel, boolean isInit) {
        ((TextOptionToolPanel) optionPanel).updateUndoRedoStates(context.getStateModel(HistoryState.class));
    }

    private static void onUndo(CallContext context, Object optionPanel, boolean isInit) {
        ((TextOptionToolPanel) optionPanel).updateUndoRedoStates(context.getStateModel(HistoryState.class));
    }

    private static void onLayerListChanged(CallContext context, Object optionPanel, boolean isInit) {
        ((TextOptionToolPanel) optionPanel).updateLayerStates();
    }

    private static void onSelectedLayerChanged(CallContext context, Object optionPanel, boolean isInit) {
        ((TextOptionToolPanel) optionPanel).updateLayerStates();
    }

    private static void init(CallContext context, Object target, boolean isInit) {
        TextOptionToolPanel optionToolPanel = (TextOptionToolPanel) target;

        // Replays layer-touch-end with the same scheduled callback that the synchronous handler
        // uses, rather than calling onMenuStateChanged directly.
        if (context.hasEvent("EditorShowState.LAYER_TOUCH_END")) {
            context.scheduleCall(30, optionToolPanel, layerTouchCallback);
        }

        if (context.hasEvent("TextLayerSettings.CONFIG")) {
            // Called inline here with no task wrapper, unlike the checks below.
            optionToolPanel.refreshOptionItems();
        }

        if (context.hasEvent("HistoryState.UNDO") || context.hasEvent("HistoryState.REDO") || context.hasEvent("HistoryState.HISTORY_CREATED")) {
            // The task reads HistoryState when it runs, not when init executes.
            ThreadUtils.runOnMainThread(new TextOptionHistoryTask(optionToolPanel, context));
        }

        if (context.hasEvent("LayerListSettings.LAYER_LIST") || context.hasEvent("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new TextOptionLayerListTask(optionToolPanel));
        }

        if (context.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
            // Tool-stack replay takes two hops: runOnMainThread runs TextOptionToolStackTask,
            // which then schedules toolStackCallback, the same path onToolStackChanged takes.
            ThreadUtils.runOnMainThread(new TextOptionToolStackTask(context, optionToolPanel));
        }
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
