/*
 * Routes editor events to a CropLayer by thread: the transformation show-state event runs
 * synchronously, aspect and rotation changes run on the main thread, and no worker-thread handlers
 * exist. The tables are static, filled once in the static initializer and shared by every
 * instance. The init call checks which events the call context holds, applies show state inline
 * and posts aspect and rotation work as main-thread tasks.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

public class TransformLayerCalls implements CallProvider {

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

    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls;
    private static final TreeMap<String, CallAction> workerThreadCalls;

    private static CallAction initCall;

    static {
        synchronyCalls.put("EditorShowState.TRANSFORMATION", TransformLayerCalls::applyShowState);

        mainThreadCalls = new TreeMap<>();
        // Aspect changes recompute the crop state, while rotation changes only trigger a redraw.
        mainThreadCalls.put("TransformSettings.ASPECT", TransformLayerCalls::applyAspect);
        mainThreadCalls.put("TransformSettings.ROTATION", TransformLayerCalls::applyRotation);


        workerThreadCalls = new TreeMap<>();
        initCall = TransformLayerCalls::applyAll;
    }

    /**
     * Handlers cast the target to CropLayer, so registering them for another layer type throws
     * ClassCastException.
     */
    private static void applyShowState(events.CallContext callContext, Object target, boolean isInit) {
        ((CropLayer) target).onShowStateChanged(callContext.getStateModel(EditorShowState.class));
    }

    private static void applyAspect(events.CallContext callContext, Object target, boolean isInit) {
        ((CropLayer) target).updateCropState();
    }

    private static void applyRotation(events.CallContext callContext, Object target, boolean isInit) {
        ((CropLayer) target).redraw();
    }

    /**
     * Show state is applied on the calling thread first; when both events are present, the aspect
     * task is posted before the rotation task.
     */
    private static void applyAll(events.CallContext callContext, Object target, boolean isInit) {
        final CropLayer cropLayer = (CropLayer) target;
        if(callContext.hasEvent("EditorShowState.TRANSFORMATION")) {
            cropLayer.onShowStateChanged(callContext.getStateModel(EditorShowState.class));
        }
        if(callContext.hasEvent("TransformSettings.ASPECT")) {
            ThreadUtils.runOnMainThread(new TransformAspectRunnable(cropLayer));
        }
        if(callContext.hasEvent("TransformSettings.ROTATION")) {
            ThreadUtils.runOnMainThread(new TransformRotationRunnable(cropLayer));
        }
    }

}
