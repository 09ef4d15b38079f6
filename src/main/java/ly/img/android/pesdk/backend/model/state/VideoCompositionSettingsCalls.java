/*
 * A call provider whose init call is null and whose three maps stay empty, so the dispatcher
 * indexes a target using it under no event and never calls it.
 */
package ly.img.android.pesdk.backend.model.state;

import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

/**
 * VideoCompositionSettings listens to no event.
 */
public class VideoCompositionSettingsCalls implements CallProvider {
    /**
     * Static and never filled; every instance hands out these same maps.
     */
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    @Override
    public CallAction getInitCall() { return null; }

    @Override
    public Map<String, CallAction> getSynchronyCalls() { return synchronyCalls; }

    @Override
    public Map<String, CallAction> getMainThreadCalls() { return mainThreadCalls; }

    @Override
    public Map<String, CallAction> getWorkerThreadCalls() { return workerThreadCalls; }
}
