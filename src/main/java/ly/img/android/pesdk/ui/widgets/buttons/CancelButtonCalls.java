/*
 * Routes the tool-stack event to CancelButton.updateIcon on the main thread, passing the
 * UiStateMenu taken from the call context. The static maps are shared by every instance, and only
 * the main-thread map holds an entry.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import java.util.Map;
import java.util.TreeMap;

import events.CallContext;
import events.CallProvider;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * Events of the {@link CancelButton}: its icon follows the tool stack.
 */
public class CancelButtonCalls implements CallProvider {
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    static {
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", CancelButtonCalls::onToolStackChanged);
    }

    private static void onToolStackChanged(CallContext callContext, Object target, boolean init) {
        ((CancelButton) target).updateIcon(callContext.getStateModel(UiStateMenu.class));
    }

    /**
     * Unlike the event handler, the init call first checks hasEvent. It does nothing when the
     * context does not report the tool-stack event, so the icon stays unchanged until that event
     * arrives.
     */
    private static final CallAction initCall = (callContext, target, init) -> {
        if (callContext.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
            onToolStackChanged(callContext, target, init);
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
