/*
 * Maps one event name, VideoCompositionSettings.VIDEO_LIST_CHANGED, to a handler that casts its
 * target to AudioCompositionPCMData and calls clearUnusedPcmCache. The entry sits in the synchrony
 * map, the main-thread and worker-thread maps stay empty, and getInitCall returns null.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

/**
 * A changed clip list drops the PCM sources of the old tracks.
 */
public class $AudioCompositionPCMData_EventAccessor implements CallProvider {
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    static {
        synchronyCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", $AudioCompositionPCMData_EventAccessor::onVideoListChanged);
    }

    /**
     * The context and isInit go unused. A target of any other type fails the cast with
     * ClassCastException.
     */
    private static void onVideoListChanged(CallContext callContext, Object target, boolean isInit) {
        ((AudioCompositionPCMData) target).clearUnusedPcmCache();
    }

    @Override
    public CallAction getInitCall() { return null; }

    @Override
    public Map<String, CallAction> getSynchronyCalls() { return synchronyCalls; }

    @Override
    public Map<String, CallAction> getMainThreadCalls() { return mainThreadCalls; }

    @Override
    public Map<String, CallAction> getWorkerThreadCalls() { return workerThreadCalls; }
}
