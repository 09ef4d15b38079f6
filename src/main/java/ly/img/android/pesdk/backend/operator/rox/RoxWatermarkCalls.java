package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

/**
 * Routes watermark setting events to specific update methods on a RoxWatermarkOperation instead of
 * a general dirty flag.
 */
public class RoxWatermarkCalls implements CallProvider {

    private final static TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    /**
     * The init call only casts its argument, so anything other than a RoxWatermarkOperation throws
     * ClassCastException.
     */
    private static CallAction initCall = (ctx, obj, is_init) -> onWatermarkInit(ctx, obj, is_init);

    static {
        // Alignment and inset both change only the position, so both go to updatePosition. Image
        // goes to updateImage and size to updateSize.
        synchronyCalls.put("WatermarkSettings.ALIGNMENT", (ctx, obj, is_init) -> onAlignmentChanged(ctx, obj, is_init));
        synchronyCalls.put("WatermarkSettings.IMAGE", (ctx, obj, is_init) -> onImageChanged(ctx, obj, is_init));
        synchronyCalls.put("WatermarkSettings.INSET", (ctx, obj, is_init) -> onInsetChanged(ctx, obj, is_init));
        synchronyCalls.put("WatermarkSettings.SIZE", (ctx, obj, is_init) -> onSizeChanged(ctx, obj, is_init));
    }

    private static void onAlignmentChanged(CallContext ctx, Object object, boolean is_init) {
        RoxWatermarkOperation operation = (RoxWatermarkOperation) object;
        operation.updatePosition();
    }

    private static void onImageChanged(CallContext ctx, Object object, boolean is_init) {
        RoxWatermarkOperation operation = (RoxWatermarkOperation) object;
        operation.updateImage();
    }

    private static void onInsetChanged(CallContext ctx, Object object, boolean is_init) {
        RoxWatermarkOperation operation = (RoxWatermarkOperation) object;
        operation.updatePosition();
    }

    private static void onSizeChanged(CallContext ctx, Object object, boolean is_init) {
        RoxWatermarkOperation operation = (RoxWatermarkOperation) object;
        operation.updateSize();
    }

    private static void onWatermarkInit(CallContext ctx, Object object, boolean is_init) {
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
