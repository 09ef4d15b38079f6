/*
 * Maps event names to handlers that flag a GlFilterOperation dirty. Only the synchrony map gets
 * entries, one each for the filter and intensity events; the main-thread and worker-thread maps
 * stay empty. The init call checks the call context for the same two events, so the operation is
 * flagged whether an event reaches it through the map or is already on the context.
 */
package ly.img.android.pesdk.backend.operator.preview;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

public class FilterPreviewCalls implements CallProvider {

    /**
     * Static, so every instance returns the same map; put on an existing key replaces the handler
     * stored there.
     */
    private final static TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static CallAction initCall = FilterPreviewCalls::checkFilterSettings;

    static {
        synchronyCalls.put("FilterSettings.FILTER", FilterPreviewCalls::onFilterChanged);
        synchronyCalls.put("FilterSettings.INTENSITY", FilterPreviewCalls::onIntensityChanged);
    }

    private static void onFilterChanged(CallContext ctx, Object object, boolean isInit) {
        GlFilterOperation operation = (GlFilterOperation) object;
        operation.flagAsDirty();
    }

    private static void onIntensityChanged(CallContext ctx, Object object, boolean isInit) {
        GlFilterOperation operation = (GlFilterOperation) object;
        operation.flagAsDirty();
    }

    /**
     * Either event alone flags the operation; with neither on the context, nothing happens.
     */
    private static void checkFilterSettings(CallContext ctx, Object object, boolean isInit) {
        GlFilterOperation operation = (GlFilterOperation) object;
        if (ctx.hasEvent("FilterSettings.FILTER")
                || ctx.hasEvent("FilterSettings.INTENSITY")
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
