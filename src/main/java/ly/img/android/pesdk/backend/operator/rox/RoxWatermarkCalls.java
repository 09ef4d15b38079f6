/*
 * Routes four watermark settings to RoxWatermarkOperation updates through the synchrony map.
 * Alignment and inset both lead to updatePosition, the image to updateImage and the size to
 * updateSize, so each setting triggers only its matching update method. The init call only casts
 * its object and calls nothing, and the main-thread and worker-thread maps stay empty.
 */
package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

public class RoxWatermarkCalls implements CallProvider {

    private final static TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static CallAction initCall = RoxWatermarkCalls::onWatermarkInit;

    static {
        synchronyCalls.put("WatermarkSettings.ALIGNMENT", RoxWatermarkCalls::onAlignmentChanged);
        synchronyCalls.put("WatermarkSettings.IMAGE", RoxWatermarkCalls::onImageChanged);
        synchronyCalls.put("WatermarkSettings.INSET", RoxWatermarkCalls::onInsetChanged);
        synchronyCalls.put("WatermarkSettings.SIZE", RoxWatermarkCalls::onSizeChanged);
    }

    /**
     * Alignment and inset end in the same updatePosition call. Neither handler reads ctx or
     * isInit, so the call is the same whatever the context holds.
     */
    private static void onAlignmentChanged(CallContext ctx, Object object, boolean isInit) {
        RoxWatermarkOperation operation = (RoxWatermarkOperation) object;
        operation.updatePosition();
    }

    private static void onImageChanged(CallContext ctx, Object object, boolean isInit) {
        RoxWatermarkOperation operation = (RoxWatermarkOperation) object;
        operation.updateImage();
    }

    private static void onInsetChanged(CallContext ctx, Object object, boolean isInit) {
        RoxWatermarkOperation operation = (RoxWatermarkOperation) object;
        operation.updatePosition();
    }

    private static void onSizeChanged(CallContext ctx, Object object, boolean isInit) {
        RoxWatermarkOperation operation = (RoxWatermarkOperation) object;
        operation.updateSize();
    }

    /**
     * Unlike the other init calls shown, this one checks no events, so no update method runs until
     * one of the four keys is delivered. The cast still throws ClassCastException for any other
     * object.
     */
    private static void onWatermarkInit(CallContext ctx, Object object, boolean isInit) {
        RoxWatermarkOperation operation = (RoxWatermarkOperation) object;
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
