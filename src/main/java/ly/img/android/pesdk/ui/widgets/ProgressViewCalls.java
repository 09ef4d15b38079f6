/*
 * Connects ProgressView to the event system. The export start and export done events run on the
 * main thread. The start event shows the view and the done event hides it. The init call replays
 * whichever of the two events the call context already holds. The synchrony and worker-thread maps
 * are returned but stay empty.
 */
package ly.img.android.pesdk.ui.widgets;

import java.util.Map;
import java.util.TreeMap;

import events.CallContext;
import events.CallProvider;

/**
 * Events of the {@link ProgressView}: it shows while an export runs.
 */
public class ProgressViewCalls implements CallProvider {
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    static {
        mainThreadCalls.put("EditorSaveState.EXPORT_START", ProgressViewCalls::onExportStart);
        mainThreadCalls.put("EditorSaveState.EXPORT_DONE", ProgressViewCalls::onExportDone);
    }

    private static void onExportStart(CallContext callContext, Object target, boolean init) {
        ((ProgressView) target).show();
    }

    private static void onExportDone(CallContext callContext, Object target, boolean init) {
        ((ProgressView) target).hide();
    }

    /**
     * The two checks run in order, start before done. A context holding both events ends with the
     * view hidden. A context holding neither leaves the visibility unchanged.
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
