/*
 * Tells a RoxVideoCompositionOperation to render again when the list of composition videos changes
 * or the presentation time moves. Both events map to one synchronous action that flags the
 * operation dirty. The init call looks for the same two events in the call context and flags the
 * operation only if either is present. The main-thread and worker-thread tables stay empty.
 */
package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

/**
 * Marks a RoxVideoCompositionOperation dirty when the clips change or the preview time moves.
 */
public class RoxVideoCompositionCalls implements CallProvider {

    /**
     * Keyed by event name. Every action casts the receiving object to
     * RoxVideoCompositionOperation, so these tables serve only that type.
     */
    private final static TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static CallAction initCall = RoxVideoCompositionCalls::checkCompositionDirty;

    static {
        synchronyCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", RoxVideoCompositionCalls::onCompositionChanged);
        synchronyCalls.put("VideoState.PRESENTATION_TIME", RoxVideoCompositionCalls::onCompositionChanged);
    }

    private static void onCompositionChanged(CallContext ctx, Object object, boolean isInit) {
        // The cast throws ClassCastException if the provider is ever used for another kind of
        // object.
        RoxVideoCompositionOperation operation = (RoxVideoCompositionOperation) object;
        operation.flagAsDirty();
    }

    private static void checkCompositionDirty(CallContext ctx, Object object, boolean isInit) {
        RoxVideoCompositionOperation operation = (RoxVideoCompositionOperation) object;
        // Unlike onCompositionChanged, this flags the operation only when the context holds one of
        // the two events.
        if (ctx.hasEvent("VideoCompositionSettings.VIDEO_LIST_CHANGED")
                || ctx.hasEvent("VideoState.PRESENTATION_TIME")
        ) {
            operation.flagAsDirty();
        }
    }

    @Override
    public CallAction getInitCall() { return initCall; }

    @Override
    public Map<String, CallAction> getMainThreadCalls() { return mainThreadCalls; }

    @Override
    public Map<String, CallAction> getSynchronyCalls() { return synchronyCalls; }

    @Override
    public Map<String, CallAction> getWorkerThreadCalls() { return workerThreadCalls; }
}
