package events;

import java.util.Map;

/**
 * Maps event names to the actions run on a registered target of one class: at once on the firing
 * thread (synchrony), on the main thread, or on a worker thread. The init call runs when the target
 * is registered.
 */
public interface CallProvider {
    CallAction getInitCall();

    Map<String, CallAction> getSynchronyCalls();

    Map<String, CallAction> getMainThreadCalls();

    Map<String, CallAction> getWorkerThreadCalls();

    interface CallAction {
        /**
         * @param isInit true when called from the init call (a replay), false for a live event
         */
        void call(CallContext callContext, Object target, boolean isInit);
    }
}
