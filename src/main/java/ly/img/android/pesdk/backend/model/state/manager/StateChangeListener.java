package ly.img.android.pesdk.backend.model.state.manager;

/**
 * Called with the name of each event a {@link StateObservable} fires.
 */
public interface StateChangeListener {
    void onStateChangeEvent(String event);
}
