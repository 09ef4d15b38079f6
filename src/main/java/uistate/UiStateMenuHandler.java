/*
 * Opens the tool for the selected layer on a UiStateMenu target whenever SELECTED_LAYER fires on
 * LayerListSettings. The action goes through the main-thread table, which holds the handler's only
 * entry; the synchrony and worker-thread tables are empty. At binding, initCall does the same if
 * the context already holds the event.
 */
package uistate;

import java.util.Map;
import java.util.TreeMap;

import events.CallContext;
import events.CallProvider;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * Events of the {@link UiStateMenu}: selecting a layer opens the tool its settings name.
 */
public class UiStateMenuHandler implements CallProvider {
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    static {
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", UiStateMenuHandler::onSelectedLayer);
    }

    /**
     * getSelected is read when the action runs, not when the event fired, so a selection that
     * changed before delivery on the main thread is the one that gets opened.
     */
    private static void onSelectedLayer(CallContext callContext, Object target, boolean init) {
        ((UiStateMenu) target).openLayerTool(callContext.getStateModel(LayerListSettings.class).getSelected());
    }

    private static final CallAction initCall = (callContext, target, init) -> {
        if (callContext.hasEvent("LayerListSettings.SELECTED_LAYER")) {
            onSelectedLayer(callContext, target, init);
        }
    };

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
