package ly.img.android.pesdk.backend.model.state.manager;

/**
 * Basic value holder interface
 */
public interface ValueHolder<T> {
    /**
     * set a new value
     * @param value the new value
     */
    void setValue(T value);

    /**
     * get the value
     * @return the value
     */
    T getValue();
}
