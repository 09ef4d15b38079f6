/*
 * Flags a RoxScreenOperation dirty on the editor preview-dirty event, either when the synchrony
 * handler receives it or when the init call finds it on the call context. Only that one key is
 * registered, and the main-thread and worker-thread maps stay empty.
 */
package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

public class RoxScreenCalls implements CallProvider {

    private final static TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static CallAction initCall = RoxScreenCalls::checkScreenDirty;

    static {
        synchronyCalls.put("EditorShowState.PREVIEW_DIRTY", RoxScreenCalls::onScreenPreviewDirty);
    }

    /**
     * ctx and isInit are ignored, so each delivery of the event flags the operation, however often
     * it arrives.
     */
    private static void onScreenPreviewDirty(CallContext ctx, Object object, boolean isInit) {
        RoxScreenOperation operation = (RoxScreenOperation) object;
        operation.flagAsDirty();
    }

    /**
     * Without that event on the context, this does nothing.
     */
    private static void checkScreenDirty(CallContext ctx, Object object, boolean isInit) {
        RoxScreenOperation operation = (RoxScreenOperation) object;
        if (
                ctx.hasEvent("EditorShowState.PREVIEW_DIRTY")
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
