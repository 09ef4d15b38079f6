package ly.img.android.pesdk.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A set of callbacks that holds each callback weakly; iteration skips (and drops) collected ones
 * and works on a copy, so callbacks may be added or removed while iterating.
 */
public class WeakCallSet<T> implements Iterable<T> {
    private final ArrayList<WeakReference<T>> references = new ArrayList<>();

    public synchronized void register(T callback) {
        for (WeakReference<T> reference : references) {
            if (reference.get() == callback) {
                return;
            }
        }
        references.add(new WeakReference<>(callback));
    }

    public synchronized void remove(T callback) {
        Iterator<WeakReference<T>> iterator = references.iterator();
        while (iterator.hasNext()) {
            T value = iterator.next().get();
            if (value == null || value == callback) {
                iterator.remove();
            }
        }
    }

    @Override
    public synchronized Iterator<T> iterator() {
        ArrayList<T> alive = new ArrayList<>(references.size());
        Iterator<WeakReference<T>> iterator = references.iterator();
        while (iterator.hasNext()) {
            T value = iterator.next().get();
            if (value == null) {
                iterator.remove();
            } else {
                alive.add(value);
            }
        }
        return alive.iterator();
    }
}
