/*
 * Flags a RoxSharpnessOperation dirty when the sharpness color adjustment changes. This happens
 * through its single synchrony handler, or through the init call when the context already holds
 * that event. The main-thread and worker-thread maps are empty, so no handler here runs on a
 * dedicated thread.
 */
package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

public class RoxSharpnessCalls implements CallProvider {

    private final static TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static CallAction initCall = RoxSharpnessCalls::checkSharpnessDirty;

    static {
        synchronyCalls.put("ColorAdjustmentSettings.SHARPNESS", RoxSharpnessCalls::onSharpnessChanged);
    }

    /**
     * Casts without a check, so only a RoxSharpnessOperation may be passed; any other object
     * throws ClassCastException.
     */
    private static void onSharpnessChanged(CallContext ctx, Object object, boolean isInit) {
        RoxSharpnessOperation operation = (RoxSharpnessOperation) object;
        operation.flagAsDirty();
    }

    /**
     * This check and the static block must name the same key, or the init call and the synchrony
     * path would react to different events.
     */
    private static void checkSharpnessDirty(CallContext ctx, Object object, boolean isInit) {
        RoxSharpnessOperation operation = (RoxSharpnessOperation) object;
        if (
                ctx.hasEvent("ColorAdjustmentSettings.SHARPNESS")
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
