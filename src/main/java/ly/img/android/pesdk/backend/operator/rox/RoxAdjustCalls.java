/*
 * Wires the color adjustment preview-dirty event to a RoxAdjustOperation. The synchrony handler
 * flags the operation dirty each time the event arrives, and the init call flags it only when the
 * context already holds that event. The other two maps stay empty, so no handler here runs on the
 * main or worker thread.
 */
package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

public class RoxAdjustCalls implements CallProvider {

    private final static TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static CallAction initCall = RoxAdjustCalls::checkAdjustDirty;

    static {
        synchronyCalls.put("ColorAdjustmentSettings.PREVIEW_DIRTY", RoxAdjustCalls::onPreviewDirty);
    }

    /**
     * The cast requires a RoxAdjustOperation; any other object throws ClassCastException before
     * flagAsDirty is reached.
     */
    private static void onPreviewDirty(CallContext ctx, Object object, boolean isInit) {
        RoxAdjustOperation operation = (RoxAdjustOperation) object;
        operation.flagAsDirty();
    }

    /**
     * Without the event on the context, this does nothing.
     */
    private static void checkAdjustDirty(CallContext ctx, Object object, boolean isInit) {
        RoxAdjustOperation operation = (RoxAdjustOperation) object;
        if (ctx.hasEvent("ColorAdjustmentSettings.PREVIEW_DIRTY")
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
