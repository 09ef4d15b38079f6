package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import config.ConfigType;
import config.Feature;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.utils.StackTraceUtils;
import ly.img.android.pesdk.utils.TempFileRegistry;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/**
 * Holds the {@link Settings} of the editor and can be passed on as {@link Parcelable}
 */
public class SettingsList implements Parcelable, StateContainer, Closeable {
    /**
     * A fair lock shared by all instances; it serialises parcel writing and reading with temp-file
     * deletion, since the temp-file collector is set for the whole registry.
     */
    protected final static Lock globalLock = new ReentrantLock(true);
    public static final Creator<SettingsList> CREATOR = new Creator<SettingsList>() {
        @Override
        public SettingsList createFromParcel(Parcel in) {
            return new SettingsList(in);
        }

        @Override
        public SettingsList[] newArray(int size) {
            return new SettingsList[size];
        }
    };
    /**
     * if this Flag is set to true, the creator stack is stored on the object and could printed out
     */
    public static boolean DEBUG_SETTINGS_LIST_CREATOR = false;
    protected final HashSet<String> fileNames = new HashSet<String>();
    protected Map<Class<? extends StateObservable<?>>, StateObservable<?>> stateObjects;
    private final ConfigType configType;
    private boolean collecting = false;
    /**
     * Starts at 1, so a single release() frees the list unless the count was raised elsewhere.
     */
    private final AtomicInteger referenceCount = new AtomicInteger(1);
    private boolean released = false;
    private File dumpFile = null;
    public String creatorStackTrace = "Set SettingsList.DEBUG_SETTINGS_LIST_CREATOR = true, to get a creator StackTrace.";

    @Deprecated
    public SettingsList() {
        this(ConfigType.PESDK);
    }

    /**
     * Creates an empty list for the given config type
     */
    protected SettingsList(ConfigType configType) {
        super();
        if (DEBUG_SETTINGS_LIST_CREATOR) {
            // Retrieve and store where the SettingsList was created.
            creatorStackTrace = StackTraceUtils.getStackTrace();
        }
        this.configType = configType;
        stateObjects = new ConcurrentHashMap<>();
        // Only this constructor registers with ImglyEventDispatcher.
        ImglyEventDispatcher.registerSettingsList(this);
    }

    /**
     * Creates a list for the given config type
     *
     * @param settingsObjects an existing set of {@link StateObservable} Objects mapped by the {@link Settings} class
     */
    protected SettingsList(ConfigType configType, Map<Class<? extends StateObservable<?>>, StateObservable<?>> settingsObjects) {
        super();
        if (DEBUG_SETTINGS_LIST_CREATOR) {
            // Retrieve and store where the SettingsList was created.
            creatorStackTrace = StackTraceUtils.getStackTrace();
        }
        this.configType = configType;
        // The given map is used as is; its states are not attached here.
        this.stateObjects = settingsObjects;
    }

    /**
     * For Parcelable
     *
     * @param in has to be written by a SettingsList instance
     */
    protected SettingsList(Parcel in) {
        super();
        if (DEBUG_SETTINGS_LIST_CREATOR) {
            // Retrieve and store where the SettingsList was created.
            creatorStackTrace = StackTraceUtils.getStackTrace();
        }
        // The layout read here mirrors writeToParcel: config type, dump file, collecting flag,
        // name count, names. The settings themselves are read from the dump file, not from the
        // parcel.
        configType = (ConfigType) in.readSerializable();

        Parcel parcel = Parcel.obtain();
        globalLock.lock();

        FileInputStream fis = null;
        try {
            dumpFile = (File) in.readSerializable();
            collecting = in.readInt() == 1;
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                fileNames.add(in.readString());
            }

            // Reads the whole dump file into memory in 16 KiB chunks before unmarshalling it.
            fis = new FileInputStream(dumpFile);

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] data = new byte[16384];

            int nRead;
            while ((nRead = fis.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }

            buffer.flush();

            byte[] bytes = buffer.toByteArray();
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);

            int size = parcel.readInt();
            Map<Class<? extends StateObservable<?>>, StateObservable<?>> map = new HashMap<Class<? extends StateObservable<?>>, StateObservable<?>>(size);
            for (int i = 0; i < size; i++) {
                //noinspection unchecked
                Class<? extends Settings<?>> aClass = (Class<? extends Settings<?>>) parcel.readSerializable();
                // Entries with a null class are skipped and their data is not read.
                if (aClass != null) {
                    map.put(aClass, (Settings<?>) parcel.readParcelable(aClass.getClassLoader()));
                }
            }

            stateObjects = new HashMap<Class<? extends StateObservable<?>>, StateObservable<?>>(map);

            // Every state is attached before any onCreated call, so onCreated can look up sibling
            // settings.
            for (StateObservable<?> observable : map.values()) {
                observable.attachToList(this);
            }

            for (StateObservable<?> state : map.values()) {
                if (state instanceof Settings) {
                    ((Settings) state).onCreate();
                }
            }

            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                }
            }
            // After an I/O error the list starts empty, but the file names and flags read so far
            // are kept.
            stateObjects = new HashMap<Class<? extends StateObservable<?>>, StateObservable<?>>();
        } finally {
            parcel.recycle();
            globalLock.unlock();
        }
    }

    public boolean matchesRequirement(Feature feature) {
        return configType.supportsFeature(feature);
    }

    @Override
    public <StateClass extends Settings<?>> StateClass getSettings(Class<StateClass> settingsClass) {
        return getOrCreateState(settingsClass);
    }

    @Override
    public void resetSettings(Class<? extends Settings<?>> settingsClass) {
        StateObservable<?> state = stateObjects.get(settingsClass);
        if (state != null) {
            ((Settings) state).reset();
        }
    }

    public AssetConfig getAssetConfig() {
        return getSettings(AssetConfig.class);
    }

    public boolean isCollecting() {
        return collecting;
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public synchronized <StateClass extends StateObservable<?>> StateClass provideState(KClass<StateClass> klass) {
        return getOrCreateState(JvmClassMappingKt.getJavaClass(klass));
    }

    @Override
    protected void finalize() throws Throwable {
        if (!released) {
            Log.e("IMGLY", "Unreleased SettingsList detected. You need to call SettingsList.release() to release the junk files.\n" + creatorStackTrace);
            release();
        }
        super.finalize();
    }

    /**
     * Get the {@link StateObservable} of the {@link Class}
     * If the {@link StateObservable} is not already exists (not initiated yet), the {@link StateObservable} will be created.
     *
     * @param requestedStateClass the class of the {@link StateObservable}
     * @param <StateClass>        the class of the {@link StateObservable}
     * @return the {@link StateObservable} instance
     */
    public synchronized <StateClass extends StateObservable<?>> StateClass getOrCreateState(Class<StateClass> requestedStateClass) {
        // The instance is built from the implementation for this config type, but stored under the
        // normalised state key, so all requests for that state share one entry.
        Class<? extends StateObservable<?>> registryClass = StateHandler.findImplementationClass(configType, requestedStateClass);
        requestedStateClass = StateHandler.findStateKey(requestedStateClass);

        StateObservable<?> stateRef = stateObjects.get(requestedStateClass);

        if (stateRef == null) {
            try {
                Constructor<? extends StateObservable<?>> constructor;
                try {
                    constructor = registryClass.getConstructor();
                } catch (Exception ex) {
                    throw new RuntimeException("StateClass: \"" + registryClass + "\" has no default constructor");
                }
                stateRef = constructor.newInstance();
                // Stored before attaching, so lookups made from onAttached or onInitialized find
                // this instance instead of creating another. This relies on the method being
                // synchronized and reentrant.
                stateObjects.put(requestedStateClass, stateRef);
                stateRef.attachToList(this);
                if (stateRef instanceof Settings) {
                    ((Settings) stateRef).onCreate();
                }
            } catch (Exception ex) {
                // Also wraps the missing-constructor error from above.
                throw new RuntimeException("Error while instance settings class", ex);
            }
        }

        return (StateClass) stateRef;

    }

    /**
     * Get the custom config to use the correct state and settings for that environment
     *
     * @return the config file to use
     */
    @Override
    public ConfigType getConfigType() {
        return configType;
    }

    /**
     * Releases all resources and deletes allocated files.
     */
    public void release() {
        // After the first full release, further calls do nothing.
        if (!released) {
            // Temp files and the dump file are deleted only when the count reaches 0.
            if (referenceCount.decrementAndGet() > 0) {
                // There are more references, don't release this SettingsList yet.
                return;
            }
            released = true;
            globalLock.lock();
            try {
                TempFileRegistry.deleteFiles(fileNames);
                fileNames.clear();
            } finally {
                globalLock.unlock();
            }

            try {
                if (dumpFile != null) {
                    dumpFile.delete();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param dest  See {@link Parcelable#writeToParcel(Parcel, int)}
     * @param flags See {@link Parcelable#writeToParcel(Parcel, int)}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        globalLock.lock();

        Parcel parcel = Parcel.obtain();
        HashSet<String> fileNames = new HashSet<String>();

        if (collecting) {
            // While collecting, names of temp files registered during this write are gathered into
            // the local set and stored in the parcel, so the receiver can delete them on release.
            TempFileRegistry.setCollector(fileNames);
        }

        try {
            dest.writeSerializable(configType);
            // The count covers only the Settings the loop writes (their keys are never null).
            int settingsCount = 0;
            for (StateObservable<?> state : stateObjects.values()) {
                settingsCount += state instanceof Settings ? 1 : 0;
            }
            parcel.writeInt(settingsCount);

            for (Map.Entry<Class<? extends StateObservable<?>>, StateObservable<?>> entry : stateObjects.entrySet()) {
                if (entry.getValue() instanceof Settings && entry.getKey() != null) {
                    parcel.writeSerializable(entry.getKey());
                    parcel.writeParcelable(((Settings<?>) entry.getValue()), flags);
                }
            }

            byte[] parcelBytes = parcel.marshall();

            try {
                File dumpFile = File.createTempFile("settingsFile", "dump");
                // Marked for deletion when the process exits as a fallback; release() deletes it
                // otherwise.
                dumpFile.deleteOnExit();
                try (OutputStream output = new BufferedOutputStream(new FileOutputStream(dumpFile))) {
                    output.write(parcelBytes);
                }

                dest.writeSerializable(dumpFile);
                dest.writeInt(collecting ? 1 : 0);
                dest.writeInt(fileNames.size());
                for (String key : fileNames) {
                    dest.writeString(key);
                }
            } catch (IOException e) {
                // A parcel without the dump file can't be read back, so the write fails, as
                // Parcel's own writes do.
                throw new RuntimeException("SettingsList could not write its dump file", e);
            }

        } finally {
            // Always clears the global collector, even when writing fails.
            TempFileRegistry.setCollector(null);
            globalLock.unlock();
            parcel.recycle();
        }
    }

    /**
     * @param collecting if {@code true} the names of temporary files created while
     *                   writing this object to a parcel are collected.
     */
    public void setCollecting(boolean collecting) {
        this.collecting = collecting;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
