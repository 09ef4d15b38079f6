/*
 * Flags a RoxClarityOperation dirty on the clarity setting event, either when the event arrives
 * through the synchrony map or when the init call finds it already on the call context. Only one
 * key is registered, and the main-thread and worker-thread maps stay empty, so every reaction runs
 * through the synchrony path or the init call.
 */
package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

public class RoxClarityCalls implements CallProvider {

    private final static TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static CallAction initCall = RoxClarityCalls::checkClarityDirty;

    static {
        synchronyCalls.put("ColorAdjustmentSettings.CLARITY", RoxClarityCalls::onClarityChanged);
    }

    private static void onClarityChanged(CallContext ctx, Object object, boolean isInit) {
        RoxClarityOperation operation = (RoxClarityOperation) object;
        operation.flagAsDirty();
    }

    /**
     * Must check the same key as the static block; a key added there but not here would be missed
     * by the init call.
     */
    private static void checkClarityDirty(CallContext ctx, Object object, boolean isInit) {
        RoxClarityOperation operation = (RoxClarityOperation) object;
        if (
            ctx.hasEvent("ColorAdjustmentSettings.CLARITY")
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
