/*
 * Records snapshots of chosen settings classes as undo and redo steps, one list per level, with a
 * current index per level. createHistoryEntry and applyPending add a step only when it differs
 * from the current one, dropping any redo steps first; undo, redo and jumpToStart move the index
 * and restore the step they land on. Stored steps start at index 1, so size() counts the base step
 * and getCurrentIndex clamps stored indices into range. Parcelling keeps the global step, one
 * level with its index, and the union of all level settings classes, which applyPending later
 * turns into a new level-0 step.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.manager.ImglyPersistableState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * Undo/redo history per level ID. Index 0 of every level is a base step that is not stored in the
 * level. For level 0 it is the global step; for level n it is the current step of level n-1; a level
 * below 0 has its own, which holds the state on entry.
 */
public class HistoryState extends ImglyPersistableState {
  /**
   * Filled only by the parcel constructor and used once by applyPending.
   */
  private Class<? extends Settings>[] pendingSettings = null;
  /**
   * Index per level ID; a missing key reads as 0, and values outside the level are clamped by
   * getCurrentIndex.
   */
  private final SparseIntArray currentIndex;
  private final HistoryArray histories;
  private final SparseArray<Class<? extends Settings>[]> levelSettings;
  private final HistoryStep globalStep;
  /**
   * True only for instances read from a parcel; then putSettingsState ignores new base snapshots.
   */
  private final boolean restored;

  public HistoryState() {
    super();
    currentIndex = new SparseIntArray();
    globalStep = new HistoryStep();
    histories = new HistoryArray();
    levelSettings = new SparseArray<>();
    restored = false;

    setLevelSettings(0);
  }

  public void jumpToStart(int levelID) {
    HistoryStep step = histories.get(levelID).get(0);
    // SparseIntArray.append acts as put when the key is not above all stored keys, so an existing
    // index is overwritten.
    currentIndex.append(levelID, 0);
    if (step != null) {
      step.restoreAll();// Restore the diff to the previous state
      markChanged("HistoryState.UNDO");
    }
  }

  @SafeVarargs
  public final void createHistoryEntry(int levelID, Class<? extends Settings>... settingsClass) {
    // -1 means the snapshot matched the current step and nothing was added.
    int insertAt = histories.get(levelID).addSnapshot(settingsClass);
    if (insertAt >= 0) {
      currentIndex.append(levelID, insertAt);
      markChanged("HistoryState.HISTORY_CREATED");
    }
  }

  @Override
  protected void onAttached() {
    super.onAttached();

    StateHandler stateHandler = getHandler();
    if (stateHandler != null) {
      for (int i = 0; i < histories.size(); i++) {
        HistoryLevel historyLevel = histories.get(i);

        for (HistoryStep step : historyLevel) {
          // Binds each stored step's snapshots to the handler; the global step follows after the
          // loop.
          step.applyTo(stateHandler);
        }
      }
      globalStep.applyTo(stateHandler);
    }
  }

  public void putSettingsState(Class<? extends Settings> settingsClass, Settings.SettingsSnapshot state) {
    if (!restored) {
      globalStep.put(settingsClass, state);
    }
  }

  /**
   * Steps one entry back in the given history level.
   */
  public void undo(int levelID) {
    HistoryStep step = getPreviousEntry(levelID);
    // At index 0 this stores -1, which getCurrentIndex reads back as 0; the step fetched for
    // offset -1 is then the base step.
    currentIndex.append(levelID, getCurrentIndex(levelID) - 1);
    if (step != null) {
      step.restoreAll();// Restore the diff to the previous state
      markChanged("HistoryState.UNDO");
    }
  }

  public void removeLevel(int id) {
    // Removes only the level's settings classes; its steps and index stay.
    levelSettings.remove(id);
  }

  @SafeVarargs
  public final void updateCurrent(int levelID, Class<? extends Settings>... settingsClass) {
    // Overwrites snapshots inside the current step, which at index 0 is the base step itself.
    histories.get(levelID).updateSnapshot(settingsClass);
    markChanged("HistoryState.HISTORY_CREATED");
  }

  @SafeVarargs
  public final void addMissingToCurrent(int levelID, Class<? extends Settings>... settingsClass) {
    histories.get(levelID).fillMissing(settingsClass);
    markChanged("HistoryState.HISTORY_CREATED");
  }

  public void applyPending() {
    // Runs at most once per parcel restore, since the array is cleared afterwards; no step is
    // added if it matches level 0's current one.
    if (pendingSettings != null && pendingSettings.length > 0) {
      int insertedAt = histories.get(0).addSnapshot(pendingSettings);
      if (insertedAt >= 0) {
        currentIndex.append(0, insertedAt);
      }
      pendingSettings = null;
    }
  }

  protected HistoryStep getNextEntry(int levelID) {
    return getEntry(levelID, 1);
  }

  public int getCurrentIndex(int levelID) {
    // Example: a level with two stored steps has size() 3, so a stored 5 reads as 2 and a stored
    // -1 reads as 0.
    return Math.min(
      Math.max(currentIndex.get(levelID, 0), 0),
      histories.get(levelID).size() - 1
    );
  }

  /**
   * Return the previous entry in the history.
   *
   */
  protected HistoryStep getPreviousEntry(int levelID) {
    return getEntry(levelID, -1);
  }

  protected HistoryStep getEntry(int levelID, int offset) {
    return
      histories.get(levelID).get(getCurrentIndex(levelID) + offset);
  }

  public boolean isRestored() {
    return restored;
  }

  public boolean canRedo(int levelID) {
    return histories.get(levelID).size() - 1 > getCurrentIndex(levelID);
  }

  public boolean canUndo(int levelID) {
    return getCurrentIndex(levelID) > 0;
  }

  public void clearAll() {
    // Only level 0 and the global step are reset; other levels keep their steps and indices.
    histories.get(0).clear();
    currentIndex.put(0, 0);
    globalStep.settingsByClass.clear();
    markChanged("HistoryState.HISTORY_CREATED");
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    globalStep.writeTo(dest, flags);

    // Only the first key's index and level are written, and the parcel constructor puts them back
    // under key 0.
    if (currentIndex.size() == 0) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(currentIndex.valueAt(0));
      histories.valueAt(0).writeTo(dest, flags);
    }

    // Saves the union of every level's settings classes; after a restore they become
    // pendingSettings.
    HashSet<Class<? extends Settings>> pendingSets = new HashSet<>();
    for (int i = 0; i < levelSettings.size(); i++) {
      pendingSets.addAll(Arrays.asList(levelSettings.valueAt(i)));
    }

    dest.writeInt(pendingSets.size());
    for (Class set : pendingSets) {
      dest.writeSerializable(set);
    }
  }

  /**
   * Will redo state before the last {@link #undo(int)}.
   */
  public void redo(int levelID) {
    HistoryStep step = getNextEntry(levelID);
    // Past the last step the entry is null and nothing is restored, while the stored index still
    // grows and is clamped on read.
    currentIndex.append(levelID, getCurrentIndex(levelID) + 1);
    if (step != null) {
      step.restoreAll();// Restore the diff to the previous state
      markChanged("HistoryState.REDO");
    }
  }

  @SafeVarargs
  public final void setLevelSettings(int levelID, Class<? extends Settings>... settings) {
    levelSettings.append(levelID, settings);
  }

  public void clearHistoryLevel(int levelID) {
    histories.get(levelID).clear();
    // The stored index is left as is; getCurrentIndex clamps it to 0 once the list is empty.
    markChanged("HistoryState.HISTORY_LEVEL_LIST_CREATED");
  }

  /**
   * get creates and stores an empty level for any unknown key, with the key as its base index, so
   * lookups do not return null.
   */
  private class HistoryArray extends SparseArray<HistoryLevel> {
    @Override
    public HistoryLevel get(int key) {
      HistoryLevel historyLevel = super.get(key);
      if (historyLevel == null) {
        historyLevel = new HistoryLevel(key);
        put(key, historyLevel);
      }
      return historyLevel;
    }
  }

  private class HistoryLevel extends ArrayList<HistoryStep> {
    private final int baseIndex;
    private final HistoryStep ownBase = new HistoryStep();

    private HistoryLevel(int baseIndex) {
      this.baseIndex = baseIndex;
    }

    private HistoryLevel(Parcel in) {
      // Reads the steps, then the base index, in the order writeTo writes them.
      int size = in.readInt();

      for (int i = 0; i < size; i++) {
        add(new HistoryStep(in));
      }
      this.baseIndex = in.readInt();
    }

    public void truncateTo(int index) {
      int size = this.size();
      // Arguments are logical indices. Example: three stored steps give size() 4, so truncateTo(1)
      // calls removeRange(2, 4), which drops list items 1 and 2, the logical steps 2 and 3.
      if (size > 0 && size >= index + 1) {
        this.removeRange(index + 1, size);
      }
    }

    @Override
    public HistoryStep get(int index) {
      // Shifts the logical index to the list position; any index at or below 0 resolves to the
      // base step, and one past the end returns null.
      index--;
      if (index >= 0) {
        if (index < super.size()) {
          return super.get(index);
        } else {
          return null;
        }
      }
      if (baseIndex < 0) {
        return ownBase;
      }
      if (baseIndex == 0) {
        return globalStep;
      }
      return histories.get(baseIndex - 1).getCurrent();
    }

    @Override
    public void clear() {
      super.clear();
      ownBase.settingsByClass.clear();
    }

    public HistoryStep getCurrent() {
      return get(getCurrentIndex(baseIndex));
    }

    @SafeVarargs
    public final int addSnapshot(Class<? extends Settings>... setArray) {
      HistoryStep step = new HistoryStep();

      // Snapshot the current settings
      for (Class<? extends Settings> set : setArray) {
        step.put(set, getState(set).createSnapshot());
      }

      // Redo steps after the current index are dropped before the new step is appended.
      if (getCurrent().isDifferentFrom(step)) {
        truncateTo(getCurrentIndex(baseIndex));
        add(step);
        // size() is one above the new step's logical index; getCurrentIndex clamps the stored
        // value back to it. Example: the first step in an empty level makes the list size 1,
        // returns 2, and reads back as 1.
        return size();
      }
      return -1;
    }

    @SafeVarargs
    public final void updateSnapshot(Class<? extends Settings>... setArray) {
      HistoryStep step = getCurrent();

      // Snapshot the current settings
      for (Class<? extends Settings> set : setArray) {
        step.put(set, getState(set).createSnapshot());
      }
    }

    @SafeVarargs
    public final void fillMissing(Class<? extends Settings>... setArray) {
      HistoryStep step = getCurrent();

      // Snapshot the current settings
      for (Class<? extends Settings> set : setArray) {
        if (!step.containsSettings(set)) {
          Settings.SettingsSnapshot snapshot  = getState(set).createSnapshot();
          if(snapshot != null) {
            step.put(set, snapshot);
          }
        }
      }
    }

    /**
     * Removes elements between fromIndex inclusively and toIndex exclusive.
     * The indexes are implemented in the sense:
     * {@code fromIndex } <= {@code i} < {@code toIndex}
     * where i is any valid index
     *
     * @param fromIndex Start index inclusive
     * @param toIndex   Stop index exclusive
     */
    @Override
    protected void removeRange(int fromIndex, int toIndex) {
      // Shifts both bounds from logical indices to list positions.
      super.removeRange(fromIndex - 1, toIndex - 1);
    }

    @Override
    public int size() {
      return super.size() + 1;
    }

    private void writeTo(Parcel dest, int flags) {

      // Writes only the stored steps, not the base step, followed by the base index.
      dest.writeInt(super.size());
      for (int i = 0; i < super.size(); i++) {
        HistoryStep step = super.get(i);
        step.writeTo(dest, flags);
      }

      dest.writeInt(this.baseIndex);
    }

  }

  private class HistoryStep {
    private final HashMap<Class<? extends Settings>, Settings.SettingsSnapshot> settingsByClass;

    private void writeTo(Parcel dest, int flags) {
      // Each entry is the class, a presence byte, then the snapshot when the byte is 1; the parcel
      // constructor reads the same layout.
      dest.writeInt(settingsByClass.size());
      for (Map.Entry<Class<? extends Settings>, Settings.SettingsSnapshot> entry : settingsByClass
        .entrySet()) {
        dest.writeSerializable(entry.getKey());
        if (entry.getValue() != null) {
          dest.writeByte((byte) 1);
          entry.getValue().writeTo(dest, flags);
        } else {
          dest.writeByte((byte) 0);
        }
      }
    }

    private HistoryStep() {
      settingsByClass = new HashMap<>();
    }

    private HistoryStep(Parcel source) {
      settingsByClass = new HashMap<>();

      int setCount = source.readInt();
      for (int i = 0; i < setCount; i++) {
        Class<? extends Settings> aClass = ((Class<? extends Settings>) source.readSerializable());
        if (source.readByte() == 1) {
          settingsByClass.put(aClass, new Settings.SettingsSnapshot(source));
        } else {
          settingsByClass.put(aClass, null);
        }
      }
    }

    private void applyTo(StateHandler stateHandler) {
      for (Settings.SettingsSnapshot value : settingsByClass.values()) {
        if (value != null) {
          value.bindHandler(stateHandler);
        }
      }
    }

    protected boolean containsSettings(Class<? extends Settings> set) {
      return settingsByClass.containsKey(set);
    }

    protected boolean isDifferentFrom(HistoryStep otherStep) {
      // Only classes in the other step are checked, so extra classes here are ignored and an empty
      // other step counts as equal; a class missing or null here counts as a difference.
      for (Map.Entry<Class<? extends Settings>, Settings.SettingsSnapshot> entry : otherStep
        .settingsByClass.entrySet()) {
        Settings.SettingsSnapshot snapshot = settingsByClass.get(entry.getKey());
        if (snapshot == null || snapshot.differsFrom(entry.getValue())) {
          return true;
        }
      }
      return false;
    }

    public void put(Class<? extends Settings> settingsClass, Settings.SettingsSnapshot state) {
      settingsByClass.put(settingsClass, state);
    }

    protected void restoreAll() {
      for (Map.Entry<Class<? extends Settings>, Settings.SettingsSnapshot> entry : settingsByClass
        .entrySet()) {
        Settings settings = getState(entry.getKey());
        // Settings that are not revertible keep their current values.
        if (settings.isRevertible()) {
          settings.restoreSnapshot(entry.getValue());
        }
      }
    }
  }

  public static final Parcelable.Creator<HistoryState> CREATOR = new Parcelable
    .Creator<HistoryState>() {
    @Override
    public HistoryState createFromParcel(Parcel source) {
      return new HistoryState(source);
    }

    @Override
    public HistoryState[] newArray(int size) {
      return new HistoryState[size];
    }
  };

  protected HistoryState(Parcel source) {
    super(source);
    currentIndex = new SparseIntArray();
    histories = new HistoryArray();
    levelSettings = new SparseArray<>();
    // Read order matches writeToParcel: global step, a flag byte with index and level, then the
    // list of pending classes.
    globalStep = new HistoryStep(source);
    restored = true;

    setLevelSettings(0);

    if (source.readByte() == 1) {
      currentIndex.append(0, source.readInt());
      histories.append(0, new HistoryLevel(source));
    }
    int size = source.readInt();
    pendingSettings = new Class[size];
    for (int i = 0; i < pendingSettings.length; i++) {
      pendingSettings[i] = (Class<? extends Settings>) source.readSerializable();
    }
  }
}
