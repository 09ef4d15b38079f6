/*
 * Updates a UiState's title from the UiStateMenu model whenever TOOL_STACK_CHANGED fires. The
 * update goes through the synchrony table, which holds the handler's only entry; the main-thread
 * and worker-thread tables stay empty. The model is fetched from the call context on each call, so
 * the title follows the tool stack as it is when the action runs. At binding, initCall applies the
 * same update if the context already holds the event.
 */
package uistate;

import java.util.Map;
import java.util.TreeMap;

import events.CallContext;
import events.CallProvider;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * Keeps the UiState's title on the active tool. It runs on the firing thread, so the title is set
 * before the title bar reads it.
 */
public class UiStateHandler implements CallProvider {
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    static {
        synchronyCalls.put("UiStateMenu.TOOL_STACK_CHANGED", UiStateHandler::onToolStackChanged);
    }

    /**
     * The target cast is unchecked, so the provider only works when it is bound to UiState
     * targets.
     */
    private static void onToolStackChanged(CallContext callContext, Object target, boolean init) {
        ((UiState) target).updateTitle(callContext.getStateModel(UiStateMenu.class));
    }

    private static final CallAction initCall = (callContext, target, init) -> {
        if (callContext.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
            onToolStackChanged(callContext, target, init);
        }
    };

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
