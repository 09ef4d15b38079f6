/*
 * Flags a RoxFilterOperation dirty when the selected filter or its intensity changes. The two
 * synchrony handlers both just call flagAsDirty, and the init call flags the operation if the
 * context holds either event, so the result is the same whichever path delivers it. The
 * main-thread and worker-thread maps stay empty.
 */
package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

public class RoxFilterCalls implements CallProvider {

    /**
     * Static and shared by every instance; TreeMap keeps the keys in string order, and put on an
     * existing key replaces its handler.
     */
    private final static TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static CallAction initCall = RoxFilterCalls::checkFilterDirty;

    static {
        synchronyCalls.put("FilterSettings.FILTER", RoxFilterCalls::onFilterChanged);
        synchronyCalls.put("FilterSettings.INTENSITY", RoxFilterCalls::onIntensityChanged);
    }

    private static void onFilterChanged(CallContext ctx, Object object, boolean isInit) {
        RoxFilterOperation operation = (RoxFilterOperation) object;
        operation.flagAsDirty();
    }

    private static void onIntensityChanged(CallContext ctx, Object object, boolean isInit) {
        RoxFilterOperation operation = (RoxFilterOperation) object;
        operation.flagAsDirty();
    }

    /**
     * If neither event is on the context, the operation is left as it is.
     */
    private static void checkFilterDirty(CallContext ctx, Object object, boolean isInit) {
        RoxFilterOperation operation = (RoxFilterOperation) object;
        if (
                ctx.hasEvent("FilterSettings.FILTER")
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
