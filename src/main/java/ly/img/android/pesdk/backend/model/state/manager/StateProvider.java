package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcelable;

import kotlin.reflect.KClass;

/**
 * An object who could return {@link StateObservable}s of himself
 */
public interface StateProvider extends Parcelable {
    /**
     * @param klass a reference to the requested {@link StateObservable} class
     * @return a instance of {@link StateObservable} that implements the given klass
     */
    <StateClass extends StateObservable<?>> StateClass provideState(KClass<StateClass> klass);
}
