/*
 * Routes three event names to an AudioSourcePlayer target. TrimSettings.MUTE_STATE goes to
 * onMuteChange, and both VideoState.VIDEO_START and VIDEO_STOP go to one handler that reads
 * VideoState.isPlaying and calls play or pause. The init call checks hasEvent on the context and
 * runs the same handlers for the events it reports.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.state.VideoState;

/**
 * A player plays while the video plays; one that follows the global mute state hears of its changes.
 */
public class $AudioSourcePlayer_EventAccessor implements CallProvider {
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    static {
        synchronyCalls.put("TrimSettings.MUTE_STATE", $AudioSourcePlayer_EventAccessor::onMuteState);
        synchronyCalls.put("VideoState.VIDEO_START", $AudioSourcePlayer_EventAccessor::onPlayState);
        synchronyCalls.put("VideoState.VIDEO_STOP", $AudioSourcePlayer_EventAccessor::onPlayState);
    }

    private static final CallAction initCall = $AudioSourcePlayer_EventAccessor::onInit;

    private static void onMuteState(CallContext callContext, Object target, boolean isInit) {
        ((AudioSourcePlayer) target).onMuteChange();
    }

    /**
     * Start and stop share this handler, so the choice comes from the current VideoState and not
     * from which event fired. For example, VIDEO_STOP with isPlaying false calls pause.
     */
    private static void onPlayState(CallContext callContext, Object target, boolean isInit) {
        if (callContext.getStateModel(VideoState.class).isPlaying()) {
            ((AudioSourcePlayer) target).play();
        } else {
            ((AudioSourcePlayer) target).pause();
        }
    }

    private static void onInit(CallContext callContext, Object target, boolean isInit) {
        if (callContext.hasEvent("TrimSettings.MUTE_STATE")) {
            ((AudioSourcePlayer) target).onMuteChange();
        }
        // Only VIDEO_START is checked here. A context holding just VIDEO_STOP leaves the player
        // untouched at init, while onPlayState still decides by isPlaying whenever it runs.
        if (callContext.hasEvent("VideoState.VIDEO_START")) {
            onPlayState(callContext, target, isInit);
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
