package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.util.Log;

import java.lang.ref.WeakReference;

import config.ConfigType;
import config.Feature;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;
import ly.img.android.pesdk.utils.WeakCallSet;
import parceling.ParcelFields;

/**
 * A StateObservable holds a part of the state of an editor component.
 * It is attached to a parent {@link StateContainer}, usually a {@link StateHandler} or a {@link SettingsList},
 * through which other StateObservables can be requested.
 * You could get the attached handler by calling {@link StateObservable#getStateHandler()}
 * <p>
 * StateObservable has listeners that are called when the state has changed.
 *
 * @see StateHandler
 * @see StateChangeListener
 */
public abstract class StateObservable<EventEnum extends Enum<?>> {
    /**
     * The parent is weakly held, so it can vanish while attached stays true; several lookups below
     * treat that case differently from never having been attached.
     */
    private WeakReference<StateContainer> handlerReference = new WeakReference<StateContainer>(null);
    private boolean attached = false;
    protected boolean initialized = false;
    private StateCallbacks callbacks = new StateCallbacks();
    private ConfigType configType = ConfigType.UNKNOWN;

    @Deprecated
    public StateObservable(Class<? extends Enum> enumClass) {
    }

    public StateObservable() {
    }

    /**
     * A null parcel leaves every field at its default. Otherwise the read order must mirror
     * writeToParcel: annotated fields first, then the config type.
     */
    protected StateObservable(Parcel in) {
        if (in == null) {
            return;
        }

        ParcelFields.readFields(getClass(), in);
        configType = (ConfigType) in.readSerializable();
    }

    /**
     * Set the attached Handler.
     *
     * @param stateHandler the handler that hold this {@link StateObservable}
     */
    protected void attachToHandler(StateHandler stateHandler) {
        // A config type already set, for example by the parcel, must equal the handler's; UNKNOWN
        // adopts whatever the handler has.
        ConfigType prevConfig = configType;
        ConfigType nextConfig = configType = stateHandler.getConfigType();
        if (prevConfig != ConfigType.UNKNOWN && nextConfig != prevConfig) {
            throw new IllegalArgumentException("Mixed Settings, found " + prevConfig + " Settings in " + nextConfig + " config");
        }
        this.handlerReference = new WeakReference<StateContainer>(stateHandler);
        attached = true;
        // Hooks run before registerState, so onInitialized sees the handler through getState, but
        // the handler does not yet list this state.
        onAttached();

        onInitialized();

        stateHandler.registerState(this);
    }

    protected void attachToList(StateContainer stateHandler) {
        ConfigType prevConfig = configType;
        ConfigType nextConfig = configType = stateHandler.getConfigType();

        if (prevConfig != ConfigType.UNKNOWN && nextConfig != prevConfig) {
            throw new IllegalArgumentException("Mixed Settings, found " + prevConfig + " Settings in " + nextConfig + " config");
        }

        // Unlike attachToHandler, this marks the state as initialized.
        initialized = true;
        this.handlerReference = new WeakReference<StateContainer>(stateHandler);
        attached = true;
        onAttached();
        onInitialized();
    }

    /**
     * Removes this StateObservable from the currently attached handler, if that is another one,
     * and references the given handler afterwards.
     *
     * @param stateHandler the handler to reference afterwards
     */
    protected void detachFromHandler(StateHandler stateHandler) {
        StateContainer container = handlerReference.get();
        if (container instanceof StateHandler && container != stateHandler) {
            ((StateHandler) container).unregisterState(this);
        }
        // The given handler stays referenced, but with attached false, lookups throw
        // StateUnboundedException once that reference is gone.
        attached = false;
        handlerReference = new WeakReference<StateContainer>(stateHandler);
    }

    /**
     * When initialized you could ask for other StateObservables from the StateHandler
     */
    protected void onInitialized() {

    }

    /**
     * Is called when the instance has attached to a parent
     */
    protected void onAttached() {

    }

    /**
     * Adds a new callback to the {@link StateObservable}
     *
     * @param stateChangeListener the stateListener
     */
    public synchronized void addCallback(StateChangeListener stateChangeListener) {
        // A frozen state ignores new listeners with a warning, while removeCallback throws
        // instead.
        if (isFrozen()) {
            Log.w("Settings", getClass().getName() + " Object is frozen and can not have an callback");
            return;
        }
        this.callbacks.register(stateChangeListener);
    }

    /**
     * Removes a callback to the {@link StateObservable}
     *
     * @param stateChangeListener the stateListener
     */
    public synchronized void removeCallback(StateChangeListener stateChangeListener) {
        if (isFrozen()) {
            throw new RuntimeException(getClass().getName() + " is frozen and can not have an callback");
        }
        this.callbacks.remove(stateChangeListener);
    }

    /**
     * Notify the StateHandler and all listeners about the "changedEvent".
     *
     * @param changedEvent the name of the changed event
     * @param ensureUiCall passed on to the StateHandler
     */
    protected void markChangedAndNotify(String changedEvent, boolean ensureUiCall) {
        // Nothing is dispatched unless the parent is a StateHandler; under a SettingsList even
        // local listeners are not called. The handler is notified before the local listeners.
        if (isFrozen()) {
            return;
        }
        StateHandler stateHandler = getStateHandler();
        if (stateHandler != null) {
            stateHandler.notifyStateChanged(changedEvent, ensureUiCall);
            callbacks.dispatchStateChange(changedEvent);
        }
    }

    /**
     * Same as {@link #markChangedAndNotify(String, boolean)} with {@code ensureUiCall = false}
     *
     * @param changedEvent the name of the changed event
     */
    protected void markChanged(String changedEvent) {
        markChangedAndNotify(changedEvent, false);
    }

    /**
     * Upcasted StateHandler or null
     *
     * @return a {@link StateHandler} or null
     */
    public StateHandler getStateHandler() {
        StateContainer container = getAttachedParent();
        return container instanceof StateHandler ? (StateHandler) container : null;
    }

    protected StateContainer getAttachedParent() {
        return handlerReference.get();
    }

    /**
     * Get the StateObservable instance of the class "StateClass".
     *
     * @param stateClass The class of the instance)
     * @return the stateObjects instance
     */
    public <StateClass extends StateObservable<?>> StateClass getState(Class<StateClass> stateClass) {
        // Throws only when no parent is referenced and none was ever attached.
        StateContainer container = handlerReference.get();
        if (container == null && !attached) {
            throw new StateUnboundedException();
        }

        if (container instanceof StateHandler) {
            return ((StateHandler) container).getStateModel(stateClass);
        } else if (container != null && Settings.class.isAssignableFrom(stateClass)) {
            return (StateClass) container.getSettings((Class<? extends Settings<?>>) stateClass);
        } else if (container instanceof SettingsList) {
            return ((SettingsList) container).getOrCreateState(stateClass);
        } else {
            // Reached when an attached parent is gone or is no other known container: each call
            // returns a new, unattached instance, which needs an accessible no-arg constructor.
            try {
                return stateClass.newInstance();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Utils method to call {@link #getState(Class)} by the classname
     *
     * @param stateName the classname {@link Class#getName()}
     * @return StateObserver instance fo the classname
     */
    public StateObservable<?> getStateByName(String stateName) {
        // Unlike getState, a non-handler parent with attached false also throws here.
        StateContainer container = handlerReference.get();
        if (container instanceof StateHandler) {
            return ((StateHandler) container).getStateModelByName(stateName);
        } else if (!attached) {
            throw new StateUnboundedException();
        } else {
            // Attached without a handler: a new instance of the named class on every call.
            try {
                return (StateObservable<?>) Class.forName(stateName).newInstance();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * @param klass a reference to the requested {@link StateObservable} class
     * @return returns a instance of given klass
     */
    public <StateClass extends StateObservable<?>> StateClass getStateFromProvider(KClass<StateClass> klass) {
        return getState(JvmClassMappingKt.getJavaClass(klass));
    }

    public <StateClass extends StateObservable<?>> StateClass getStateModel(Class<StateClass> stateClass) {
        return getState(stateClass);
    }

    public <StateClass extends StateObservable<?>> StateClass getStateModel(KClass<StateClass> stateClass) {
        return getStateFromProvider(stateClass);
    }

    public <StateClass extends StateObservable<?>> StateClass getState(KClass<StateClass> stateClass) {
        return getStateFromProvider(stateClass);
    }

    public StateHandler getHandler() {
        return getStateHandler();
    }

    /**
     * A frozen {@link StateObservable} accepts no callbacks.
     * Always {@code false} here, subclasses may override it.
     */
    public boolean isFrozen() {
        return false;
    }

    /**
     * Get the custom config to use the correct state and settings for that environment
     *
     * @return the own {@link ConfigType} or, if that is {@link ConfigType#UNKNOWN}, the one of the attached parent
     */
    public final ConfigType getConfigType() {
        if (configType != ConfigType.UNKNOWN) {
            return configType;
        }

        // Precondition: with an UNKNOWN own type, a parent must still be referenced.
        return getAttachedParent().getConfigType();
    }

    protected final boolean matchesRequirement(Feature feature) {
        return getConfigType().supportsFeature(feature);
    }

    /**
     * Checks if the stateObject is already in the Parent.
     *
     * @param requestedSettingClass the settings class
     * @return true if exists else false
     */
    protected boolean containsSettings(Class<? extends Settings<?>> requestedSettingClass) {
        // Returns false for any parent that is not a StateHandler, such as a SettingsList, even if
        // it holds the settings.
        StateContainer container = handlerReference.get();
        if (container == null && !attached) {
            throw new StateUnboundedException();
        }

        if (container instanceof StateHandler) {
            return ((StateHandler) container).hasSettings(requestedSettingClass);
        }

        return false;
    }

    protected boolean hasStateNamed(String name) {
        StateContainer container = handlerReference.get();
        if (container == null && !attached) {
            throw new StateUnboundedException();
        }

        if (container instanceof StateHandler) {
            return ((StateHandler) container).hasState(name);
        }

        return false;
    }

    /**
     * alias for {@code getStateHandler() != null}
     *
     * @return {@code getStateHandler() != null}
     */
    protected boolean isAttachedToHandler() {
        return getAttachedParent() instanceof StateHandler;
    }

    /**
     * @return {@code true} if no parent is referenced
     */
    public boolean isUnbound() {
        return handlerReference.get() == null;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: fields, then config type.
        ParcelFields.writeFields(getClass(), dest);

        dest.writeSerializable(configType);
    }

    private static final class StateCallbacks extends WeakCallSet<StateChangeListener> {
        /**
         * Calls onStateChangeEvent on all attached listeners
         *
         * @param changedEvent the changedEvent to pass
         */
        public void dispatchStateChange(String changedEvent) {
            for (StateChangeListener callback : this) {
                callback.onStateChangeEvent(changedEvent);
            }
        }
    }

    @Deprecated
    public static class StateUnbindedException extends RuntimeException {
        StateUnbindedException() {
            super("This stateClass model must be attached to a StateHandler before you can call this action");
        }
    }

    /**
     * Extends the deprecated exception so handlers catching either type still catch it.
     */
    public static class StateUnboundedException extends StateUnbindedException {

    }
}
