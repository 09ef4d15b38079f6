/*
 * Maps event names to handlers for a TrimSlider target, which is cast from the untyped target
 * argument. A newly loaded source resets the slider. Eight time, composition and layer-selection
 * events share one handler that invalidates it. The three maps are static, so every provider
 * instance hands out the same map objects. Only the main-thread map is filled; the synchrony and
 * worker maps stay empty.
 */
package ly.img.android.pesdk.ui.widgets;

import java.util.Map;
import java.util.TreeMap;

import events.CallContext;
import events.CallProvider;

/**
 * Events of the {@link TrimSlider}: it draws the trim range, the times it shows and the current
 * time anew when they change, and starts anew on a newly loaded source.
 */
public class TrimSliderCalls implements CallProvider {
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    static {
        // A TreeMap keeps its keys in string order. Each key is one event name, so putting the
        // same name again would replace its handler rather than add a second one.
        mainThreadCalls.put("LoadState.SOURCE_INFO", TrimSliderCalls::onSourceInfo);
        mainThreadCalls.put("TrimSettings.START_TIME", TrimSliderCalls::onTimeChanged);
        mainThreadCalls.put("TrimSettings.END_TIME", TrimSliderCalls::onTimeChanged);
        mainThreadCalls.put("VideoState.PRESENTATION_TIME", TrimSliderCalls::onTimeChanged);
        mainThreadCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", TrimSliderCalls::onTimeChanged);
        mainThreadCalls.put("VideoCompositionSettings.VIDEO_START_TIME", TrimSliderCalls::onTimeChanged);
        mainThreadCalls.put("SpriteLayer.START_TIME", TrimSliderCalls::onTimeChanged);
        mainThreadCalls.put("SpriteLayer.END_TIME", TrimSliderCalls::onTimeChanged);
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", TrimSliderCalls::onTimeChanged);
    }

    private static void onSourceInfo(CallContext callContext, Object target, boolean init) {
        ((TrimSlider) target).reset();
    }

    private static void onTimeChanged(CallContext callContext, Object target, boolean init) {
        ((TrimSlider) target).invalidate();
    }

    /**
     * The init call only invalidates and never resets, so a reset happens solely through the
     * source-info event.
     */
    private static final CallAction initCall = TrimSliderCalls::onTimeChanged;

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
