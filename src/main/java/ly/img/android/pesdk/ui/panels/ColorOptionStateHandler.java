/*
 * Connects the pipette color event to a ColorOptionToolPanel. The main-thread table maps
 * ColorPipetteState.COLOR to setPipetteColor. The init call checks the context for that same event
 * and passes a ColorPipetteRunnable to ThreadUtils.runOnMainThread. The synchronous and
 * worker-thread tables stay empty.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.utils.ThreadUtils;

public class ColorOptionStateHandler implements CallProvider {

    /**
     * Left empty; the static block fills only the main-thread map.
     */
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    static {
        mainThreadCalls.put("ColorPipetteState.COLOR", ColorOptionStateHandler::onPipetteColorChanged);
    }
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static void onPipetteColorChanged(CallContext callContext, Object targetObject, boolean isInit) {
        ((ColorOptionToolPanel) targetObject).setPipetteColor();
    }

    private static CallAction initCall = ColorOptionStateHandler::dispatchUpdate;

    private static void dispatchUpdate(CallContext callContext, Object targetObject, boolean isInit) {
        ColorOptionToolPanel panel = (ColorOptionToolPanel) targetObject;
        // Only ColorPipetteState.COLOR is checked, so a context without it leaves the panel
        // untouched.
        if (callContext.hasEvent("ColorPipetteState.COLOR")) {
            ThreadUtils.runOnMainThread(new ColorPipetteRunnable(panel));
        }
    }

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
