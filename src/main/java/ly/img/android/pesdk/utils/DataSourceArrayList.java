/*
 * Wraps ArrayList so that each overridden mutator first changes the list through super and then
 * reports to every registered Callback. remove and clear also report before the change, while the
 * elements are still in place. Callbacks receive the list itself plus an index or count, and may
 * read it during a notification.
 */
package ly.img.android.pesdk.utils;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ArrayList that tells its callbacks about every change made through add, addAll, set, remove,
 * clear and setAll.
 */
public class DataSourceArrayList<T> extends ArrayList<T> {
  /**
   * CopyOnWriteArrayList lets a callback register another one during a notification without
   * breaking the loop, because the loop walks a snapshot.
   */
  private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

  public DataSourceArrayList() {
  }

  /**
   * Reads a list written with {@link Parcel#writeList(List)}.
   */
  public static <T> DataSourceArrayList<T> readFromParcel(Parcel in, ClassLoader loader) {
    DataSourceArrayList<T> list = new DataSourceArrayList<>();
    // The new list has no callbacks yet, so filling it here raises no notifications.
    in.readList(list, loader);
    return list;
  }

  public void addCallback(Callback callback) {
    callbacks.add(callback);
  }

  /**
   * Replaces the whole content; the callbacks get one onDataChanged.
   */
  public void setAll(Collection<? extends T> items) {
    // Calling super skips the per-item notifications of clear and addAll, which leaves one
    // onDataChanged for the whole replacement.
    super.clear();
    super.addAll(items);
    for (Callback callback : callbacks) callback.onDataChanged(this);
  }

  @Override
  public boolean add(T item) {
    super.add(item);
    for (Callback callback : callbacks) callback.onItemAdded(this, size() - 1);
    return true;
  }

  @Override
  public void add(int index, T item) {
    super.add(index, item);
    for (Callback callback : callbacks) callback.onItemAdded(this, index);
  }

  @Override
  public boolean addAll(Collection<? extends T> items) {
    // Appending is an insert at the old size. For example, adding two items to three reports
    // onItemRangeAdded with start 3 and count 2.
    return addAll(size(), items);
  }

  @Override
  public boolean addAll(int index, Collection<? extends T> items) {
    boolean changed = super.addAll(index, items);
    // The range is reported even when items is empty, with a count of 0.
    for (Callback callback : callbacks) callback.onItemRangeAdded(this, index, items.size());
    return changed;
  }

  @Override
  public T set(int index, T item) {
    T old = super.set(index, item);
    for (Callback callback : callbacks) callback.onItemChanged(this, index);
    return old;
  }

  @Override
  public T remove(int index) {
    // Sent first so that callbacks can still read the element at index before it is removed.
    for (Callback callback : callbacks) callback.onBeforeItemRemoved(this, index);
    T old = super.remove(index);
    for (Callback callback : callbacks) callback.onItemRemoved(this, index);
    return old;
  }

  @Override
  public boolean remove(Object item) {
    // Only the first equal element is removed. Going through remove(int) makes the before and
    // after notifications fire once each.
    int index = indexOf(item);
    if (index < 0) return false;
    remove(index);
    return true;
  }

  @Override
  public void clear() {
    // The size is taken before clearing because both range notifications need the old count. An
    // empty list still notifies, with a count of 0.
    int count = size();
    for (Callback callback : callbacks) callback.onBeforeItemRangeRemoved(this, 0, count);
    super.clear();
    for (Callback callback : callbacks) callback.onItemRangeRemoved(this, 0, count);
    for (Callback callback : callbacks) callback.onItemsCleared(this);
  }

  /**
   * Change notifications of a {@link DataSourceArrayList}. Every method does nothing unless
   * overridden.
   */
  public interface Callback {
    default void onDataChanged(List<?> data) {
    }

    default void onItemAdded(List<?> data, int index) {
    }

    default void onItemRangeAdded(List<?> data, int start, int count) {
    }

    default void onItemChanged(List<?> data, int index) {
    }

    default void onItemRangeChanged(List<?> data, int start, int count) {
    }

    default void onItemMoved(List<?> data, int index) {
    }

    default void onBeforeItemRemoved(List<?> data, int index) {
    }

    default void onItemRemoved(List<?> data, int index) {
    }

    default void onBeforeItemRangeRemoved(List<?> data, int start, int count) {
    }

    default void onItemRangeRemoved(List<?> data, int start, int count) {
    }

    default void onItemsCleared(List<?> data) {
    }
  }
}
