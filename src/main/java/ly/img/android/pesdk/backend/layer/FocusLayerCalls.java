/*
 * Maps event names to FocusLayer callbacks so a dispatcher can route editor changes by thread. The
 * transformation show-state event is handled synchronously, the four focus-settings events on the
 * main thread, and no worker-thread handlers are registered. The tables are static, filled once in
 * the static initializer and shared by every instance. The init call replays whichever of these
 * events the call context holds: it applies show state inline and posts the rest as main-thread
 * tasks.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

public class FocusLayerCalls implements CallProvider {

    @Override
    public Map<String, CallAction> getWorkerThreadCalls() {
        return workerThreadCalls;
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
    public CallAction getInitCall() {
        return initCall;
    }

    /**
     * TreeMaps keep the keys sorted by name; the getters return these maps directly, so every
     * caller sees the same instances.
     */
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls;
    private static final TreeMap<String, CallAction> workerThreadCalls;

    private static CallAction initCall;

    static {
        synchronyCalls.put("EditorShowState.TRANSFORMATION", FocusLayerCalls::applyShowState);

        mainThreadCalls = new TreeMap<>();
        // The settings events map to gesture callbacks rather than to matching setters: radius and
        // position both call onGestureStart, intensity calls onGestureUpdate and mode calls
        // onGestureEnd.
        mainThreadCalls.put("FocusSettings.GRADIENT_RADIUS", FocusLayerCalls::applyGradientRadius);
        mainThreadCalls.put("FocusSettings.INTENSITY", FocusLayerCalls::applyIntensity);
        mainThreadCalls.put("FocusSettings.MODE", FocusLayerCalls::applyMode);
        mainThreadCalls.put("FocusSettings.POSITION", FocusLayerCalls::applyPosition);


        // Left empty so getWorkerThreadCalls returns an empty map rather than null.
        workerThreadCalls = new TreeMap<>();
        initCall = FocusLayerCalls::applyAll;
    }

    /**
     * Each handler casts the target to FocusLayer, so any other target type throws
     * ClassCastException.
     */
    private static void applyShowState(events.CallContext callContext, Object target, boolean isInit) {
        ((FocusLayer) target).onShowStateChanged(callContext.getStateModel(EditorShowState.class));
    }

    private static void applyGradientRadius(events.CallContext callContext, Object target, boolean isInit) {
        ((FocusLayer) target).onGestureStart();
    }

    private static void applyIntensity(events.CallContext callContext, Object target, boolean isInit) {
        ((FocusLayer) target).onGestureUpdate();
    }

    private static void applyMode(events.CallContext callContext, Object target, boolean isInit) {
        ((FocusLayer) target).onGestureEnd();
    }

    private static void applyPosition(events.CallContext callContext, Object target, boolean isInit) {
        ((FocusLayer) target).onGestureStart();
    }

    /**
     * Show state is applied on the calling thread; the others are posted to the main thread in the
     * order mode, position, intensity. Radius and position share one task, so when both events are
     * present only one onGestureStart is posted.
     */
    private static void applyAll(events.CallContext callContext, Object target, boolean isInit) {
        final FocusLayer focusLayer = (FocusLayer) target;
        if(callContext.hasEvent("EditorShowState.TRANSFORMATION")) {
            focusLayer.onShowStateChanged(callContext.getStateModel(EditorShowState.class));
        }
        if(callContext.hasEvent("FocusSettings.MODE")) {
            ThreadUtils.runOnMainThread(new FocusModeRunnable(focusLayer));
        }
        if(callContext.hasEvent("FocusSettings.GRADIENT_RADIUS")
                || callContext.hasEvent("FocusSettings.POSITION")) {
            ThreadUtils.runOnMainThread(new FocusPositionRunnable(focusLayer));
        }
        if(callContext.hasEvent("FocusSettings.INTENSITY")) {
            ThreadUtils.runOnMainThread(new FocusIntensityRunnable(focusLayer));
        }
    }

}
