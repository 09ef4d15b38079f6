package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import config.ConfigType;

/**
 * Configuration state of the editor: Parcelable, and saved and restored through snapshots for
 * undo/redo.
 */
public abstract class Settings<EventEnum extends Enum<?>> extends StateObservable<EventEnum> implements Parcelable {

    public Settings() {
        super();
    }

    protected Settings(Parcel in) {
        super(in);
    }

    /**
     * Called once the settings are created and attached to their first container.
     */
    public void onCreate() {
    }

    /**
     * Resets the settings; what is reset is up to each subclass.
     */
    public void reset() {
    }

    /**
     * @return false to keep these settings out of undo/redo
     */
    public boolean isRevertible() {
        return true;
    }

    /**
     * @return false for settings that are not persisted with the edit; a parcel carries their values all the same
     */
    public boolean isPersistable() {
        return true;
    }

    public boolean isModified() {
        return false;
    }

    public boolean isCurrentTool() {
        return true;
    }

    public ConfigType getProduct() {
        return getConfigType();
    }

    /**
     * @return the current revertible values
     */
    public abstract SettingsSnapshot createSnapshot();

    /**
     * Takes the values of the snapshot; firing the changes is left to {@link #restoreSnapshot}.
     */
    protected abstract void applySnapshot(SettingsSnapshot snapshot);

    /**
     * Takes the values of the snapshot and fires {@code "<SimpleName>.STATE_REVERTED"}.
     */
    public void restoreSnapshot(SettingsSnapshot snapshot) {
        applySnapshot(snapshot);
        markChanged(getClass().getSimpleName() + ".STATE_REVERTED");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The values of one settings object at one moment, by property index.
     */
    public static class SettingsSnapshot {
        private final HashMap<Integer, Object> values = new HashMap<>();

        public SettingsSnapshot() {
        }

        public SettingsSnapshot(Parcel in) {
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                values.put(in.readInt(), in.readValue(getClass().getClassLoader()));
            }
        }

        public void writeTo(Parcel dest, int flags) {
            dest.writeInt(values.size());
            for (Map.Entry<Integer, Object> entry : values.entrySet()) {
                dest.writeInt(entry.getKey());
                dest.writeValue(entry.getValue());
            }
        }

        public void put(int index, Object value) {
            values.put(index, value);
        }

        public boolean has(int index) {
            return values.containsKey(index);
        }

        public Object get(int index) {
            return values.get(index);
        }

        public boolean differsFrom(SettingsSnapshot other) {
            if (other == null) {
                return true;
            }
            HashSet<Integer> keys = new HashSet<>(values.keySet());
            keys.addAll(other.values.keySet());
            for (Integer key : keys) {
                if (values.containsKey(key) != other.values.containsKey(key) || !Objects.deepEquals(values.get(key), other.values.get(key))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SettingsSnapshot && !differsFrom((SettingsSnapshot) o);
        }

        @Override
        public int hashCode() {
            return values.keySet().hashCode();
        }

        /**
         * Attaches the unbound states held in this snapshot (e.g. after it was read from a parcel)
         * to the handler.
         */
        public void bindHandler(StateHandler stateHandler) {
            for (Object value : values.values()) {
                if (value instanceof StateObservable && ((StateObservable<?>) value).isUnbound()) {
                    ((StateObservable<?>) value).attachToHandler(stateHandler);
                }
            }
        }
    }
}
