package ly.img.android.pesdk.backend.model.state.manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Parcel;

import java.lang.ref.WeakReference;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import config.ConfigType;
import config.Feature;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;
import ly.img.android.pesdk.backend.model.state.HistoryState;

/**
 * Holds the states and settings of one running editor, one instance per state class, and routes
 * their events to the registered targets.
 */
public class StateHandler implements StateContainer {
    /**
     * Abstract state classes and the class that implements each of them per config type.
     */
    private static final HashMap<String, String[]> implementations = new HashMap<>();
    private static final WeakHashMap<Context, WeakReference<StateHandler>> handlersByContext = new WeakHashMap<>();

    static {
        implementations.put("ly.img.android.pesdk.backend.model.state.SaveSettings", new String[]{null,
                "ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings", "ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings"});
    }

    private final ConfigType configType;
    private final SettingsList settingsList;
    private final ConcurrentHashMap<Class<?>, StateObservable<?>> states = new ConcurrentHashMap<>();
    private final ImglyEventDispatcher dispatcher = new ImglyEventDispatcher(this);

    public StateHandler(Context context) {
        this(context, ConfigType.UNKNOWN, null);
    }

    public StateHandler(Context context, SettingsList settingsList) {
        this(context, settingsList.getConfigType(), settingsList);
    }

    private StateHandler(Context context, ConfigType configType, SettingsList settingsList) {
        this.configType = configType;
        this.settingsList = settingsList;
        if (context != null) {
            synchronized (handlersByContext) {
                handlersByContext.put(context, new WeakReference<>(this));
            }
        }
    }

    /**
     * @return the handler made for this context or one it wraps
     */
    public static StateHandler findInViewContext(Context context) {
        synchronized (handlersByContext) {
            while (context != null) {
                WeakReference<StateHandler> reference = handlersByContext.get(context);
                if (reference != null && reference.get() != null) {
                    return reference.get();
                }
                context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
            }
        }
        throw new IllegalStateException("No StateHandler was made for this context");
    }

    /**
     * @return the class that implements the state class in this config type
     */
    @SuppressWarnings("unchecked")
    public static <T extends StateObservable<?>> Class<? extends T> findImplementationClass(ConfigType configType, Class<T> stateClass) {
        String[] names = implementations.get(stateClass.getName());
        if (names == null) {
            return stateClass;
        }
        try {
            return (Class<? extends T>) Class.forName(names[configType.ordinal()]);
        } catch (ClassNotFoundException | NullPointerException e) {
            throw new IllegalArgumentException(stateClass + " has no implementation for " + configType, e);
        }
    }

    /**
     * @return the class under which the state is kept: the abstract state class it implements, or
     * itself
     */
    @SuppressWarnings("unchecked")
    public static <T extends StateObservable<?>> Class<T> findStateKey(Class<T> stateClass) {
        for (Class<?> type = stateClass; type != null; type = type.getSuperclass()) {
            if (Modifier.isAbstract(type.getModifiers()) && implementations.containsKey(type.getName())) {
                return (Class<T>) type;
            }
        }
        return stateClass;
    }

    /**
     * Gets the state, creating it on first use: settings from the settings list if there is one,
     * everything else on its own. The base step of the history gets a snapshot of each new settings
     * object.
     */
    @SuppressWarnings("unchecked")
    public <T extends StateObservable<?>> T getStateModel(Class<T> stateClass) {
        Class<T> key = findStateKey(stateClass);
        StateObservable<?> state = states.get(key);
        if (state != null) {
            return (T) state;
        }
        synchronized (states) {
            state = states.get(key);
            if (state != null) {
                return (T) state;
            }
            boolean created = settingsList == null || !Settings.class.isAssignableFrom(stateClass);
            try {
                state = created ? findImplementationClass(configType, stateClass).getConstructor().newInstance() : settingsList.getOrCreateState(stateClass);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Error while instance state class " + stateClass, e);
            }
            states.put(key, state);
            state.attachToHandler(this);
            if (state instanceof Settings) {
                if (created) {
                    ((Settings<?>) state).onCreate();
                }
                getStateModel(HistoryState.class).putSettingsState((Class<? extends Settings>) key, ((Settings<?>) state).createSnapshot());
            }
        }
        return (T) state;
    }

    /**
     * Makes a further settings object of the class from its constructor that takes the config,
     * bound to this handler; the handler does not keep it as its state of that class.
     */
    public <T extends Settings<?>> T createSettingsModel(Class<T> settingsClass, Object config) {
        for (java.lang.reflect.Constructor<?> constructor : settingsClass.getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length == 1 && types[0].isInstance(config)) {
                T settings;
                try {
                    settings = settingsClass.cast(constructor.newInstance(config));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Error while instance settings class " + settingsClass, e);
                }
                settings.attachToHandler(this);
                return settings;
            }
        }
        throw new IllegalArgumentException(settingsClass + " has no constructor for " + config.getClass());
    }

    public <T extends StateObservable<?>> T getStateModel(KClass<T> stateClass) {
        return getStateModel(JvmClassMappingKt.getJavaClass(stateClass));
    }

    public <T extends StateObservable<?>> T getState(Class<T> stateClass) {
        return getStateModel(stateClass);
    }

    public <T extends StateObservable<?>> T getModel(Class<T> stateClass) {
        return getStateModel(stateClass);
    }

    public <T extends Settings<?>> T getSettingsModel(Class<T> settingsClass) {
        return getStateModel(settingsClass);
    }

    @Override
    public <T extends Settings<?>> T getSettings(Class<T> settingsClass) {
        return getStateModel(settingsClass);
    }

    public <T extends StateObservable<?>> T get(Class<T> stateClass) {
        return getStateModel(stateClass);
    }

    public <T extends StateObservable<?>> T get(KClass<T> stateClass) {
        return getStateModel(stateClass);
    }

    @Override
    public <T extends StateObservable<?>> T provideState(KClass<T> klass) {
        return getStateModel(klass);
    }

    @SuppressWarnings("unchecked")
    public StateObservable<?> getStateModelByName(String className) {
        try {
            return getStateModel((Class<? extends StateObservable<?>>) Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean hasSettings(Class<? extends Settings<?>> settingsClass) {
        return states.containsKey(findStateKey(settingsClass));
    }

    /**
     * @return true if a state of the named class exists in this handler
     */
    public boolean hasState(String className) {
        for (Class<?> key : states.keySet()) {
            if (key.getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void resetSettings(Class<? extends Settings<?>> settingsClass) {
        StateObservable<?> state = states.get(findStateKey(settingsClass));
        if (state != null) {
            ((Settings<?>) state).reset();
        }
    }

    @Override
    public ConfigType getConfigType() {
        return configType;
    }

    @Override
    public boolean matchesRequirement(Feature feature) {
        return configType.supportsFeature(feature);
    }

    void registerState(StateObservable<?> state) {
        register(state);
    }

    void unregisterState(StateObservable<?> state) {
        unregister(state);
    }

    /**
     * Registers an object for the events its class's provider names and runs the provider's init
     * call for it.
     */
    public void register(Object target) {
        dispatcher.register(target);
    }

    public void unregister(Object target) {
        dispatcher.unregister(target);
    }

    /**
     * Runs the actions registered for the event.
     *
     * @param ensureUiCall passed by {@link StateObservable#markChangedAndNotify}; main-thread
     *                     actions always run on the main thread
     */
    public void notifyStateChanged(String event, boolean ensureUiCall) {
        dispatcher.dispatch(event);
    }

    /**
     * Writes the settings as a {@link SettingsList}, which reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Map<Class<? extends StateObservable<?>>, StateObservable<?>> settings = new ConcurrentHashMap<>();
        for (Map.Entry<Class<?>, StateObservable<?>> entry : states.entrySet()) {
            if (entry.getValue() instanceof Settings) {
                //noinspection unchecked
                settings.put((Class<? extends StateObservable<?>>) entry.getKey(), entry.getValue());
            }
        }
        SettingsList list = new SettingsList(configType, settings);
        list.writeToParcel(dest, flags);
        list.release();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
