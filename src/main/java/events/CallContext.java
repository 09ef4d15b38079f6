package events;

import ly.img.android.pesdk.backend.model.state.manager.StateObservable;

/**
 * What an event action sees: the events fired so far, the editor states and delayed calls.
 */
public interface CallContext {
    /**
     * @return true if the event has been fired in this editor
     */
    boolean hasEvent(String event);

    <T extends StateObservable<?>> T getStateModel(Class<T> stateClass);

    /**
     * Runs the call on the main thread after the delay; while one is pending for the same target
     * and call, scheduling it again does nothing.
     */
    void scheduleCall(int delayInMs, Object target, ScheduledCall call);

    default <T extends StateObservable<?>> T getState(Class<T> stateClass) {
        return getStateModel(stateClass);
    }

    default <T extends StateObservable<?>> T getModel(Class<T> stateClass) {
        return getStateModel(stateClass);
    }

    default void schedule(int delayInMs, Object target, ScheduledCall call) {
        scheduleCall(delayInMs, target, call);
    }

    default void runDelayed(int delayInMs, Object target, ScheduledCall call) {
        scheduleCall(delayInMs, target, call);
    }

    interface ScheduledCall {
        void call(CallContext callContext, Object target);
    }

    interface Action extends ScheduledCall {
    }

    interface DelayedCall extends ScheduledCall {
    }
}
