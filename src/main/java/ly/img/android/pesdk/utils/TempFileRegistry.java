package ly.img.android.pesdk.utils;

import java.io.File;
import java.util.Set;

/**
 * Temporary files made while settings are written to a parcel, by name.
 */
public final class TempFileRegistry {
    private static Set<String> collector = null;

    private TempFileRegistry() {
    }

    /**
     * @param collector the set that gathers the names of temporary files registered from now on,
     *                  or null to stop gathering
     */
    public static synchronized void setCollector(Set<String> collector) {
        TempFileRegistry.collector = collector;
    }

    public static synchronized void deleteFiles(Set<String> fileNames) {
        for (String name : fileNames) {
            File file = new File(name);
            if (file.exists() && !file.delete()) {
                file.deleteOnExit();
            }
        }
    }
}
