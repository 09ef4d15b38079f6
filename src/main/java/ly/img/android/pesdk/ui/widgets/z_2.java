package ly.img.android.pesdk.ui.widgets;

import java.util.Map;
import java.util.TreeMap;

import events.CallContext;
import events.CallProvider;

/**
 * Events of the {@link TrimSlider}: it draws the trim range, the times it shows and the current
 * time anew when they change, and starts anew on a newly loaded source.
 */
public class z_2 implements CallProvider {
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    static {
        mainThreadCalls.put("LoadState.SOURCE_INFO", z_2::onSourceInfo);
        mainThreadCalls.put("TrimSettings.START_TIME", z_2::onTimeChanged);
        mainThreadCalls.put("TrimSettings.END_TIME", z_2::onTimeChanged);
        mainThreadCalls.put("VideoState.PRESENTATION_TIME", z_2::onTimeChanged);
        mainThreadCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", z_2::onTimeChanged);
        mainThreadCalls.put("VideoCompositionSettings.VIDEO_START_TIME", z_2::onTimeChanged);
        mainThreadCalls.put("SpriteLayer.START_TIME", z_2::onTimeChanged);
        mainThreadCalls.put("SpriteLayer.END_TIME", z_2::onTimeChanged);
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", z_2::onTimeChanged);
    }

    private static void onSourceInfo(CallContext callContext, Object target, boolean init) {
        ((TrimSlider) target).reset();
    }

    private static void onTimeChanged(CallContext callContext, Object target, boolean init) {
        ((TrimSlider) target).invalidate();
    }

    private static final CallAction initCall = z_2::onTimeChanged;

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
