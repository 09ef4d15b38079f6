package ly.img.android.pesdk.backend.decoder.sound;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

/**
 * A player that follows the global mute state hears of its changes.
 */
public class $AudioSourcePlayer_EventAccessor implements CallProvider {
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    static {
        synchronyCalls.put("TrimSettings.MUTE_STATE", $AudioSourcePlayer_EventAccessor::onMuteState);
    }

    private static final CallAction initCall = $AudioSourcePlayer_EventAccessor::onInit;

    private static void onMuteState(CallContext callContext, Object target, boolean isInit) {
        ((AudioSourcePlayer) target).onMuteChange();
    }

    private static void onInit(CallContext callContext, Object target, boolean isInit) {
        if (callContext.hasEvent("TrimSettings.MUTE_STATE")) {
            ((AudioSourcePlayer) target).onMuteChange();
        }
    }

    @Override
    public CallAction getInitCall() { return initCall; }

    @Override
    public Map<String, CallAction> getSynchronyCalls() { return synchronyCalls; }

    @Override
    public Map<String, CallAction> getMainThreadCalls() { return mainThreadCalls; }

    @Override
    public Map<String, CallAction> getWorkerThreadCalls() { return workerThreadCalls; }
}
