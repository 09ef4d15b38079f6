/*
 * Connects VideoState to the event dispatcher. Changes of the trim start or end run onTrimChanged
 * synchronously on the dispatching thread, and VIDEO_START, handled on the main thread, begins a
 * chain of scheduled onFrame calls. Each onFrame marks the presentation time changed and schedules
 * the next one only while the state still plays, so a pause ends the chain at the next tick.
 */
package ly.img.android.pesdk.backend.model.state;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

/**
 * While the video plays, VideoState shows a frame of its clock every frame's time; a changed trim range is its
 * new loop.
 */
public class VideoStateCalls implements CallProvider {
    /**
     * Integer division gives 1000 / 30 = 33 ms between ticks, so the real rate is about 30.3 per
     * second.
     */
    private static final int FRAME_MS = 1000 / 30;

    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    /**
     * Kept as one instance because the dispatcher drops a schedule whose target and call match a
     * pending one by identity, so a second VIDEO_START during a pending tick starts no second
     * chain.
     */
    private static final CallContext.ScheduledCall frame = VideoStateCalls::onFrame;

    static {
        synchronyCalls.put("TrimSettings.START_TIME", VideoStateCalls::onTrimChanged);
        synchronyCalls.put("TrimSettings.END_TIME", VideoStateCalls::onTrimChanged);
        mainThreadCalls.put("VideoState.VIDEO_START", VideoStateCalls::onVideoStart);
    }

    private static void onTrimChanged(CallContext callContext, Object target, boolean isInit) {
        ((VideoState) target).onTrimChanged();
    }

    private static void onVideoStart(CallContext callContext, Object target, boolean isInit) {
        callContext.scheduleCall(FRAME_MS, target, frame);
    }

    private static void onFrame(CallContext callContext, Object target) {
        VideoState videoState = (VideoState) target;
        if (videoState.isPlaying()) {
            videoState.onPlaybackFrame();
            callContext.scheduleCall(FRAME_MS, target, frame);
        }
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
