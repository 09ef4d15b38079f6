/*
 * Binds the two export events to ToolbarButton targets: EXPORT_START calls setEnabled(false) and
 * EXPORT_DONE calls setEnabled(true), both through the main-thread table. The synchrony and
 * worker-thread tables stay empty. All three maps are static, so every instance of the provider
 * hands out the same shared tables. When a target is first bound, initCall replays whichever of
 * the two events the call context already holds.
 */
package toolbar;

import java.util.Map;
import java.util.TreeMap;

import events.CallContext;
import events.CallProvider;

/**
 * Events of a {@link ToolbarButton}: it is disabled while an export runs.
 */
public class ToolbarButtonCalls implements CallProvider {
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    static {
        mainThreadCalls.put("EditorSaveState.EXPORT_START", ToolbarButtonCalls::onExportStart);
        mainThreadCalls.put("EditorSaveState.EXPORT_DONE", ToolbarButtonCalls::onExportDone);
    }

    private static void onExportStart(CallContext callContext, Object target, boolean init) {
        ((ToolbarButton) target).setEnabled(false);
    }

    private static void onExportDone(CallContext callContext, Object target, boolean init) {
        ((ToolbarButton) target).setEnabled(true);
    }

    /**
     * If the context holds both events, start runs first and done second, so the button ends
     * enabled; with neither, its enabled state is left unchanged.
     */
    private static final CallAction initCall = (callContext, target, init) -> {
        if (callContext.hasEvent("EditorSaveState.EXPORT_START")) {
            onExportStart(callContext, target, init);
        }
        if (callContext.hasEvent("EditorSaveState.EXPORT_DONE")) {
            onExportDone(callContext, target, init);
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
