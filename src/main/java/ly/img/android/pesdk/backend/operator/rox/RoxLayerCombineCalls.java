/*
 * Six event names are mapped in the synchrony table to handlers on a RoxLayerCombineOperation, and
 * each handler ends in flagAsDirty. Two keys, transformation and rotation, share the single
 * onTransformChanged handler. The init call, returned by getInitCall, scans the call context for
 * the same events and flags the operation once if any of them is present. The main-thread and
 * worker-thread tables stay empty, so no handler here is bound to either thread.
 */
package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

/**
 * Marks a RoxLayerCombineOperation dirty whenever canvas mode, history, layer list, layer preview
 * or transformation (a turn included) changes.
 */
public class RoxLayerCombineCalls implements CallProvider {

    /**
     * Static, so all instances share these tables; a second put under the same key would replace
     * the first handler.
     */
    private final static TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    /**
     * The init call reacts to the same six events that are registered below.
     */
    private static CallAction initCall = RoxLayerCombineCalls::checkLayerCombineDirty;

    static {
        synchronyCalls.put("EditorShowState.CANVAS_MODE", RoxLayerCombineCalls::onCanvasModeChanged);
        synchronyCalls.put("HistoryState.HISTORY_CREATED", RoxLayerCombineCalls::onHistoryCreated);
        synchronyCalls.put("LayerListSettings.LAYER_LIST", RoxLayerCombineCalls::onLayerListChanged);
        synchronyCalls.put("LayerListSettings.PREVIEW_DIRTY", RoxLayerCombineCalls::onPreviewDirty);
        synchronyCalls.put("TransformSettings.TRANSFORMATION", RoxLayerCombineCalls::onTransformChanged);
        // Rotation reuses the transform handler, because a flagAsDirty call is the only thing
        // either change leads to here.
        synchronyCalls.put("TransformSettings.ROTATION", RoxLayerCombineCalls::onTransformChanged);
    }

    /**
     * Every handler in this class casts the object to RoxLayerCombineOperation, so registering the
     * class against another operation type throws ClassCastException on the first matching event.
     */
    private static void onCanvasModeChanged(CallContext ctx, Object object, boolean isInit) {
        RoxLayerCombineOperation operation = (RoxLayerCombineOperation) object;
        operation.flagAsDirty();
    }

    private static void onHistoryCreated(CallContext ctx, Object object, boolean isInit) {
        RoxLayerCombineOperation operation = (RoxLayerCombineOperation) object;
        operation.flagAsDirty();
    }

    private static void onLayerListChanged(CallContext ctx, Object object, boolean isInit) {
        RoxLayerCombineOperation operation = (RoxLayerCombineOperation) object;
        operation.flagAsDirty();
    }

    private static void onPreviewDirty(CallContext ctx, Object object, boolean isInit) {
        RoxLayerCombineOperation operation = (RoxLayerCombineOperation) object;
        operation.flagAsDirty();
    }

    private static void onTransformChanged(CallContext ctx, Object object, boolean isInit) {
        RoxLayerCombineOperation operation = (RoxLayerCombineOperation) object;
        operation.flagAsDirty();
    }

    /**
     * Flags at most once per call even if several of the six events are on the context. For
     * example, a rotation together with a layer list change still leads to a single flagAsDirty.
     */
    private static void checkLayerCombineDirty(CallContext ctx, Object object, boolean isInit) {
        RoxLayerCombineOperation operation = (RoxLayerCombineOperation) object;
        if (ctx.hasEvent("EditorShowState.CANVAS_MODE")
                || ctx.hasEvent("HistoryState.HISTORY_CREATED")
                || ctx.hasEvent("LayerListSettings.LAYER_LIST")
                || ctx.hasEvent("LayerListSettings.PREVIEW_DIRTY")
                || ctx.hasEvent("TransformSettings.TRANSFORMATION")
                || ctx.hasEvent("TransformSettings.ROTATION")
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
