/*
 * Ties the orientation-mode change event to EditorActivity.applyScreenOrientation on the main
 * thread. Its init call is that same action, and it runs without checking for a fired event, so
 * the configured orientation is applied from the start. The synchrony and worker-thread maps stay
 * empty.
 */
package ly.img.android.pesdk.ui.activity;

import java.util.Map;
import java.util.TreeMap;

import events.CallContext;
import events.CallProvider;

/**
 * Events of the {@link EditorActivity}: it applies the configured screen orientation when it
 * starts and whenever the configuration changes it.
 */
public class EditorActivityCalls implements CallProvider {
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    static {
        mainThreadCalls.put("UIConfigScreenOrientation.ORIENTATION_MODE_CHANGE", EditorActivityCalls::onOrientationModeChange);
    }

    private static void onOrientationModeChange(CallContext callContext, Object target, boolean init) {
        ((EditorActivity) target).applyScreenOrientation();
    }

    /**
     * Because this runs unconditionally, mode MANIFEST with no manifest value still sets
     * SCREEN_ORIENTATION_UNSPECIFIED.
     */
    private static final CallAction initCall = EditorActivityCalls::onOrientationModeChange;

    @Override
    public CallAction getInitCall() {
        return initCall;
    }

    @Override
    public Map<String, CallAction> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public Map<String, CallAction> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public Map<String, CallAction> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
