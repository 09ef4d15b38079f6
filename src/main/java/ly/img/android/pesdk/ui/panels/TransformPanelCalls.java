/*
 * Connects a TransformToolPanel to two transform events, both registered as main-thread calls. An
 * aspect change refreshes the aspect selection, and a horizontal-flip change refreshes the slider
 * value. The synchronous and worker maps stay empty. The init call looks for those same events in
 * the context and replays each one through its own ThreadTask, posted with runOnMainThread.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.utils.ThreadUtils;

public class TransformPanelCalls implements CallProvider {

    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<String, CallAction>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<String, CallAction>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<String, CallAction>();
    private static CallAction initCall;

    static {

        mainThreadCalls.put("TransformSettings.ASPECT", TransformPanelCalls::onAspectChanged);
        mainThreadCalls.put("TransformSettings.HORIZONTAL_FLIP", TransformPanelCalls::onHorizontalFlipChanged);

        initCall = TransformPanelCalls::init;
    }

    private static void onAspectChanged(CallContext context, Object target, boolean isInit) {
        ((TransformToolPanel) target).updateAspectSelection();
    }

    /**
     * A horizontal-flip change is answered with updateSliderValue, and TransformFlipTask makes the
     * same call during init.
     */
    private static void onHorizontalFlipChanged(CallContext context, Object target, boolean isInit) {
        ((TransformToolPanel) target).updateSliderValue();
    }

    private static void init(CallContext context, Object optionPanel, boolean isInit) {
        TransformToolPanel toolPanel = (TransformToolPanel) optionPanel;
        // The two checks are independent, so init may post zero, one or two tasks, with the flip
        // task first.
        if (context.hasEvent("TransformSettings.HORIZONTAL_FLIP")) {
            ThreadUtils.runOnMainThread(new TransformFlipTask(toolPanel));
        }

        if (context.hasEvent("TransformSettings.ASPECT")) {
            ThreadUtils.runOnMainThread(new TransformAspectTask(toolPanel));
        }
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

    @Override
    public CallAction getInitCall() {
        return initCall;
    }
}
