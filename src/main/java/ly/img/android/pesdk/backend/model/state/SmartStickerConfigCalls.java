package ly.img.android.pesdk.backend.model.state;

import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

/**
 * Redraws the weather stickers of a SmartStickerConfig's editor when the weather changes.
 */
public class SmartStickerConfigCalls implements CallProvider {

    private final static TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private final static TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    static {
        // refreshWeatherLayers reads the layer list under its lock and posts the redraws itself.
        workerThreadCalls.put("WeatherProvider.WEATHER_UPDATED", (ctx, obj, isInit) -> ((SmartStickerConfig) obj).refreshWeatherLayers());
    }

    @Override
    public CallAction getInitCall() { return null; }

    @Override
    public Map<String, CallAction> getMainThreadCalls() { return mainThreadCalls; }

    @Override
    public Map<String, CallAction> getSynchronyCalls() { return synchronyCalls; }

    @Override
    public Map<String, CallAction> getWorkerThreadCalls() { return workerThreadCalls; }
}
