/*
 * Flags a RoxFocusOperation dirty whenever any of four focus settings changes: gradient radius,
 * intensity, mode or position. Each has its own synchrony handler, though all four do the same
 * thing, and the init call checks the context for the same four events. The main-thread and
 * worker-thread maps stay empty, so every reaction runs through the synchrony path or the init
 * call.
 */
package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

public class RoxFocusCalls implements CallProvider {

    private final static TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static CallAction initCall = RoxFocusCalls::checkFocusDirty;

    static {
        // The TreeMap keeps its keys sorted, so the order of these puts has no effect on lookups.
        synchronyCalls.put("FocusSettings.GRADIENT_RADIUS", RoxFocusCalls::onGradientRadiusChanged);
        synchronyCalls.put("FocusSettings.INTENSITY", RoxFocusCalls::onFocusIntensityChanged);
        synchronyCalls.put("FocusSettings.MODE", RoxFocusCalls::onFocusModeChanged);
        synchronyCalls.put("FocusSettings.POSITION", RoxFocusCalls::onFocusPositionChanged);
    }

    /**
     * ctx and isInit are ignored, so the handler flags the operation on every call.
     */
    private static void onGradientRadiusChanged(CallContext ctx, Object object, boolean isInit) {
        RoxFocusOperation operation = (RoxFocusOperation) object;
        operation.flagAsDirty();
    }

    private static void onFocusIntensityChanged(CallContext ctx, Object object, boolean isInit) {
        RoxFocusOperation operation = (RoxFocusOperation) object;
        operation.flagAsDirty();
    }

    private static void onFocusModeChanged(CallContext ctx, Object object, boolean isInit) {
        RoxFocusOperation operation = (RoxFocusOperation) object;
        operation.flagAsDirty();
    }

    private static void onFocusPositionChanged(CallContext ctx, Object object, boolean isInit) {
        RoxFocusOperation operation = (RoxFocusOperation) object;
        operation.flagAsDirty();
    }

    /**
     * The checks run in a different order from the registrations, which has no effect because any
     * single match flags the operation. A key added to the static block must also be added here,
     * or the init call will not see it.
     */
    private static void checkFocusDirty(CallContext ctx, Object object, boolean isInit) {
        RoxFocusOperation operation = (RoxFocusOperation) object;
        if (ctx.hasEvent("FocusSettings.GRADIENT_RADIUS")
                || ctx.hasEvent("FocusSettings.INTENSITY")
                || ctx.hasEvent("FocusSettings.POSITION")
                || ctx.hasEvent("FocusSettings.MODE")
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
