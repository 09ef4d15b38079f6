package ly.img.android.pesdk.backend.model.state;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

/**
 * Starts the load of a LoadState's source once the editor shows.
 */
public class LoadStateCalls implements CallProvider {

    private final static TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static CallAction initCall = (ctx, obj, isInit) -> {
        // A LoadState registered after the editor became ready starts its load at once.
        if (ctx.hasEvent("EditorShowState.IS_READY")) {
            onEditorShown(ctx, obj);
        }
    };

    static {
        // onEditorShown starts its own thread, so it is called on the firing thread.
        synchronyCalls.put("EditorShowState.IS_READY", (ctx, obj, isInit) -> onEditorShown(ctx, obj));
    }

    private static void onEditorShown(CallContext ctx, Object object) {
        ((LoadState) object).onEditorShown(ctx.getStateModel(EditorShowState.class));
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
