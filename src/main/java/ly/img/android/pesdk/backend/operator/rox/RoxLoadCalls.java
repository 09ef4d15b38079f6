/*
 * Both registered events go to the same onImageRectChanged handler, which asks the
 * RoxLoadOperation to handle an image rect change except during initialization. The synchrony and
 * main-thread maps stay empty, and the init call does nothing beyond casting its object.
 */
package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

/**
 * Forwards image rect and background removal changes to a RoxLoadOperation on the worker thread.
 */
public class RoxLoadCalls implements CallProvider {

    private final static TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static CallAction initCall = RoxLoadCalls::onInitLoad;

    static {
        // The worker-thread map is the only map filled in this class.
        workerThreadCalls.put("EditorShowState.IMAGE_RECT", RoxLoadCalls::onImageRectChanged);
        // The image is loaded anew with or without its background.
        workerThreadCalls.put("BackgroundRemovalSettings.REMOVE_BACKGROUND", RoxLoadCalls::onImageRectChanged);
    }

    private static void onImageRectChanged(CallContext ctx, Object object, boolean isInit) {
        RoxLoadOperation operation = (RoxLoadOperation) object;
        // During the init pass the handler returns without touching the operation, so
        // handleImageRectChanged runs only for changes that arrive later.
        if (isInit) {
            return;
        } else {
            operation.handleImageRectChanged();
        }
    }

    /**
     * The cast still throws ClassCastException if the object is not a RoxLoadOperation.
     */
    private static void onInitLoad(CallContext ctx, Object object, boolean isInit) {
        RoxLoadOperation operation = (RoxLoadOperation) object;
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
