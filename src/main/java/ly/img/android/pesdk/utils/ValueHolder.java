/*
 * Implements the state manager's ValueHolder interface with one field; getValue returns whatever
 * the constructor or setValue last stored, null included.
 */
package ly.img.android.pesdk.utils;

/**
 * Holds a mutable reference to a value.
 */
public final class ValueHolder<TYPE> implements ly.img.android.pesdk.backend.model.state.manager.ValueHolder<TYPE> {
    private TYPE value;
    
    public ValueHolder(TYPE value) {
        this.value = value;
    }
    
    public final TYPE getValue() {
        return value;
    }
    
    public final void setValue(TYPE value) {
        this.value = value;
    }
}
