/*
 * Flags a RoxCropMaskOperation dirty when the transform aspect changes or an export starts. Both
 * events are registered in the synchrony map with handlers that do the same thing. The init call
 * flags the operation if the context holds either event. The main-thread and worker-thread maps
 * stay empty.
 */
package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

public class RoxCropMaskCalls implements CallProvider {

    private final static TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static CallAction initCall = RoxCropMaskCalls::checkCropMaskDirty;

    static {
        // Export start is handled the same way as an aspect change: both handlers only call
        // flagAsDirty and ignore ctx and isInit.
        synchronyCalls.put("ProgressState.EXPORT_START", RoxCropMaskCalls::onExportStart);
        synchronyCalls.put("TransformSettings.ASPECT", RoxCropMaskCalls::onAspectChanged);
    }

    private static void onExportStart(CallContext ctx, Object object, boolean isInit) {
        RoxCropMaskOperation operation = (RoxCropMaskOperation) object;
        operation.flagAsDirty();
    }

    private static void onAspectChanged(CallContext ctx, Object object, boolean isInit) {
        RoxCropMaskOperation operation = (RoxCropMaskOperation) object;
        operation.flagAsDirty();
    }

    /**
     * The order of the two checks has no effect; either event alone flags the operation, and with
     * neither present nothing happens.
     */
    private static void checkCropMaskDirty(CallContext ctx, Object object, boolean isInit) {
        RoxCropMaskOperation operation = (RoxCropMaskOperation) object;
        if (
                ctx.hasEvent("TransformSettings.ASPECT")
                        || ctx.hasEvent("ProgressState.EXPORT_START")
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
