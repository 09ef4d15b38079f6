package ly.img.android.pesdk_mobile_ui_sprite_duration.panels;

import java.util.Map;
import java.util.TreeMap;

import events.CallContext;
import events.CallProvider;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Routes named state events to updates on a SpriteDurationToolPanel: history changes refresh its
 * quick options, playback switches its slider and the quick options, and a changed start or end of
 * the sprite is stored as a step of its local history.
 */
public class SpriteDurationToolPanelCalls implements CallProvider {

    /**
     * Refreshes the quick options. The init call posts this task when a history event is already
     * present.
     */
    static class MenuUpdate extends ThreadUtils.ThreadTask {
        final SpriteDurationToolPanel panel;
        final CallContext context;

        MenuUpdate(SpriteDurationToolPanel panel, CallContext context) {
            super();
            this.panel = panel;
            this.context = context;
        }

        @Override
        public void run() {
            panel.onMenuChanged(context.getStateModel(HistoryState.class));
        }
    }

    /**
     * Enables or disables the slider. The init call posts this task when a video start or stop
     * event is already present.
     */
    static class PlayStateUpdate extends ThreadUtils.ThreadTask {
        final SpriteDurationToolPanel panel;

        PlayStateUpdate(SpriteDurationToolPanel panel) {
            super();
            this.panel = panel;
        }

        @Override
        public void run() {
            panel.onPlayStateChanged();
        }
    }

    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();

    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();

    static {
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", SpriteDurationToolPanelCalls::onHistoryChanged);
        mainThreadCalls.put("HistoryState.REDO", SpriteDurationToolPanelCalls::onHistoryChanged);
        mainThreadCalls.put("HistoryState.UNDO", SpriteDurationToolPanelCalls::onHistoryChanged);
        mainThreadCalls.put("VideoState.VIDEO_START", SpriteDurationToolPanelCalls::onPlayStateChanged);
        mainThreadCalls.put("VideoState.VIDEO_STOP", SpriteDurationToolPanelCalls::onPlayStateChanged);
        mainThreadCalls.put("SpriteLayer.START_TIME", SpriteDurationToolPanelCalls::onSpriteTimeChanged);
        mainThreadCalls.put("SpriteLayer.END_TIME", SpriteDurationToolPanelCalls::onSpriteTimeChanged);
    }

    private static void onHistoryChanged(CallContext context, Object o, boolean isInit) {
        ((SpriteDurationToolPanel) o).onMenuChanged(context.getStateModel(HistoryState.class));
    }

    /**
     * The play/pause option shows the playback too, so the quick options are refreshed as well.
     */
    private static void onPlayStateChanged(CallContext context, Object o, boolean isInit) {
        SpriteDurationToolPanel panel = (SpriteDurationToolPanel) o;
        panel.onPlayStateChanged();
        panel.onMenuChanged(context.getStateModel(HistoryState.class));
    }

    private static void onSpriteTimeChanged(CallContext context, Object o, boolean isInit) {
        ((SpriteDurationToolPanel) o).onSettingsChangedEvents();
    }

    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static CallAction initCall = SpriteDurationToolPanelCalls::updateDurationPanel;

    // Initial call: posts the panel updates for the events already present in the context.
    private static void updateDurationPanel(CallContext ctx, Object o, boolean isInit) {
        SpriteDurationToolPanel panel = (SpriteDurationToolPanel) o;
        if (ctx.hasEvent("HistoryState.UNDO") || ctx.hasEvent("HistoryState.REDO") || ctx.hasEvent("HistoryState.HISTORY_CREATED")
                || ctx.hasEvent("VideoState.VIDEO_START") || ctx.hasEvent("VideoState.VIDEO_STOP")) {
            ThreadUtils.runOnMainThread(new MenuUpdate(panel, ctx));
        }
        if (ctx.hasEvent("VideoState.VIDEO_START") || ctx.hasEvent("VideoState.VIDEO_STOP")) {
            ThreadUtils.runOnMainThread(new PlayStateUpdate(panel));
        }
    }

    @Override
    public CallAction getInitCall() {
        return initCall;
    }

    @Override
    public Map<String, CallAction> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public Map<String, CallAction> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public Map<String, CallAction> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
