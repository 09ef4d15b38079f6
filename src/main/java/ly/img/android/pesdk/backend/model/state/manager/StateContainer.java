package ly.img.android.pesdk.backend.model.state.manager;

import config.ConfigType;
import config.Feature;

/**
 * The object that holds the {@link StateObservable} objects of the state of the Editor
 */
public interface StateContainer extends StateProvider {

    /**
     * Reports whether this container's config type supports the feature.
     */
    boolean matchesRequirement(Feature feature);

    /**
     * get a single {@link Settings} instance as a singleton
     *
     * @param settingsClass the class of the {@link Settings}
     * @param <StateClass>  the class of the {@link Settings}
     * @return the same concert instance class of the backend for this single {@link Settings}
     */
    <StateClass extends Settings<?>> StateClass getSettings(Class<StateClass> settingsClass);

    /**
     * resets the {@link Settings} of the given class, if present
     *
     * @param settingsClass the class of the {@link Settings}
     */
    void resetSettings(Class<? extends Settings<?>> settingsClass);

    /**
     * gets the config type of this container
     *
     * @return the {@link ConfigType}
     */
    ConfigType getConfigType();
}
