/*
 * Gives HistoryState no event handlers, only an init call that runs applyPending each time the
 * state joins a handler.
 */
package statecalls;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.state.HistoryState;

/**
 * HistoryState listens to no event; when it joins a handler, a history read from a parcel takes
 * its pending settings into level 0.
 */
public class HistoryStateCalls implements CallProvider {
    /**
     * All three maps stay empty, so no event name reaches HistoryState through this provider.
     */
    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static final CallAction initCall = HistoryStateCalls::onInit;

    /**
     * Runs without checking for any event, unlike the init calls that replay present events;
     * isInit and the call context go unused.
     */
    private static void onInit(CallContext callContext, Object target, boolean isInit) {
        ((HistoryState) target).applyPending();
    }

    @Override
    public CallAction getInitCall() { return initCall; }

    @Override
    public Map<String, CallAction> getSynchronyCalls() { return synchronyCalls; }

    @Override
    public Map<String, CallAction> getMainThreadCalls() { return mainThreadCalls; }

    @Override
    public Map<String, CallAction> getWorkerThreadCalls() { return workerThreadCalls; }
}
