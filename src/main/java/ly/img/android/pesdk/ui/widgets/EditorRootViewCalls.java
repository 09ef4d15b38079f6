/*
 * Connects EditorRootView to the event system. Two load-failure event names map to one handler,
 * which casts the target and shows the error text. Both entries run on the main thread. The
 * synchrony and worker-thread maps are returned but stay empty. The init call checks the call
 * context for either event name and, if one is present, runs the same handler.
 */
package ly.img.android.pesdk.ui.widgets;

import java.util.Map;
import java.util.TreeMap;

import events.CallContext;
import events.CallProvider;

/**
 * Events of the {@link EditorRootView}: a broken or unsupported source shows the error text.
 */
public class EditorRootViewCalls implements CallProvider {
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    static {
        mainThreadCalls.put("LoadState.SOURCE_IS_BROKEN", EditorRootViewCalls::onSourceError);
        mainThreadCalls.put("LoadState.SOURCE_IS_UNSUPPORTED", EditorRootViewCalls::onSourceError);
    }

    /**
     * The target is cast without a check, so these actions fit only EditorRootView targets.
     */
    private static void onSourceError(CallContext callContext, Object target, boolean init) {
        ((EditorRootView) target).showSourceError();
    }

    private static final CallAction initCall = (callContext, target, init) -> {
        if (callContext.hasEvent("LoadState.SOURCE_IS_BROKEN") || callContext.hasEvent("LoadState.SOURCE_IS_UNSUPPORTED")) {
            onSourceError(callContext, target, init);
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
