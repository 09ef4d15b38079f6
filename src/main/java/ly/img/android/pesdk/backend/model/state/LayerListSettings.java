/*
 * Owns the ordered list of layer settings, the selected layer and an optional UI layer. Adding or
 * removing a layer attaches or detaches it and fires LAYER_LIST and PREVIEW_DIRTY. A fair
 * read/write lock guards the list: each writing method takes the write lock itself, while readers
 * must wrap their iteration in acquireReadLock and releaseReadLock. A change of selection calls
 * applyActivation on the layer that loses the selection and on the one that gains it. Snapshots
 * store the layers in order, each with its own values, so undo can rebuild the list.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.PooledLayerList;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * The layers over the image, in drawing order, and which one is selected. A UI layer (crop,
 * pipette) is selected over the others while it is active.
 */
public class LayerListSettings extends ImglySettings {

  private final PooledLayerList layerSettingsList = new PooledLayerList(this);
  /**
   * In fair mode the lock is granted in order of arrival, so a steady stream of readers cannot
   * keep a writer waiting forever.
   */
  private final ReentrantReadWriteLock listLock = new ReentrantReadWriteLock(true);
  private AbsLayerSettings selected = null;
  /**
   * selectUiLayer does not put this layer into layerSettingsList, and getSelectedLayer prefers it
   * to selected.
   */
  private AbsLayerSettings uiLayer = null;
  /**
   * The snapshot index of the layers, apart from the indices of the settings values.
   */
  private static final int LAYERS_SNAPSHOT_INDEX = -1;

  public LayerListSettings() {
    super();
  }

  protected LayerListSettings(Parcel in) {
    super(in);
  }

  /**
   * The layers; hold the read lock while reading.
   */
  public PooledLayerList getLayerSettingsList() {
    return layerSettingsList;
  }

  public void acquireReadLock() {
    listLock.readLock().lock();
  }

  public void releaseReadLock() {
    listLock.readLock().unlock();
  }

  /**
   * A layer that is already in the list is ignored and fires no event. onAttached and the events
   * run after the write lock has been released.
   */
  public void addLayer(AbsLayerSettings layerSettings) {
    listLock.writeLock().lock();
    try {
      if (layerSettingsList.contains(layerSettings)) {
        return;
      }
      layerSettingsList.add(layerSettings);
    } finally {
      listLock.writeLock().unlock();
    }
    layerSettings.getLayer().onAttached();
    markChanged("LayerListSettings.LAYER_LIST");
    markChanged("LayerListSettings.PREVIEW_DIRTY");
  }

  public void addLayerAndSelect(AbsLayerSettings layerSettings) {
    addLayer(layerSettings);
    selectLayer(layerSettings);
  }

  public void addSelectedLayer(AbsLayerSettings layerSettings) {
    addLayerAndSelect(layerSettings);
  }

  /**
   * A selected layer is deselected even if it then turns out not to be in the list. Only an actual
   * removal detaches the layer and fires the events.
   */
  public void removeLayer(AbsLayerSettings layerSettings) {
    if (selected == layerSettings) {
      selectLayer(null);
    }
    listLock.writeLock().lock();
    try {
      if (!layerSettingsList.remove(layerSettings)) {
        return;
      }
    } finally {
      listLock.writeLock().unlock();
    }
    layerSettings.getLayer().onDetached();
    markChanged("LayerListSettings.LAYER_LIST");
    markChanged("LayerListSettings.PREVIEW_DIRTY");
  }

  /**
   * Draws the layer over all others.
   */
  public void bringLayerToFront(AbsLayerSettings layerSettings) {
    listLock.writeLock().lock();
    try {
      // Removing the layer and appending it moves it to the end of the list, the last place in
      // drawing order. A layer that is not in the list is not added.
      if (!layerSettingsList.remove(layerSettings)) {
        return;
      }
      layerSettingsList.add(layerSettings);
    } finally {
      listLock.writeLock().unlock();
    }
    markChanged("LayerListSettings.LAYER_LIST");
    markChanged("LayerListSettings.PREVIEW_DIRTY");
  }

  public void removeSelectedLayer() {
    if (selected != null) {
      removeLayer(selected);
    }
  }

  /**
   * Selects the layer, or none for null; selecting the selected layer again reports it as
   * reselected.
   */
  public void selectLayer(AbsLayerSettings layerSettings) {
    // If B is selected, selecting A deactivates B and then activates A. Selecting A a second time
    // fires only RESELECTED_LAYER, and selectLayer(null) with nothing selected fires nothing.
    if (selected == layerSettings) {
      if (layerSettings != null) {
        markChanged("LayerListSettings.RESELECTED_LAYER");
      }
      return;
    }
    AbsLayerSettings previous = selected;
    selected = layerSettings;
    if (previous != null) {
      previous.applyActivation(false, false);
    }
    if (layerSettings != null) {
      layerSettings.applyActivation(true, false);
    }
    markChanged("LayerListSettings.SELECTED_LAYER");
  }

  /**
   * Puts a UI layer over the others until it is deselected; it is attached meanwhile.
   */
  public void selectUiLayer(AbsLayerSettings layerSettings) {
    // A different UI layer that is still active is deactivated and detached first, so this method
    // keeps at most one UI layer attached. The argument is used directly, so it must not be null.
    if (uiLayer == layerSettings) {
      return;
    }
    if (uiLayer != null) {
      deselectLayer(uiLayer);
    }
    uiLayer = layerSettings;
    layerSettings.getLayer().onAttached();
    layerSettings.applyActivation(true, false);
    markChanged("LayerListSettings.SELECTED_LAYER");
  }

  /**
   * The UI layer is deactivated and detached. The selected list layer is only deselected and stays
   * in the list. Any other layer is ignored.
   */
  public void deselectLayer(AbsLayerSettings layerSettings) {
    if (uiLayer == layerSettings) {
      uiLayer = null;
      layerSettings.applyActivation(false, false);
      layerSettings.getLayer().onDetached();
      markChanged("LayerListSettings.SELECTED_LAYER");
    } else if (selected == layerSettings) {
      selectLayer(null);
    }
  }

  /**
   * @return the layer that takes touches: the active UI layer, else the selected layer
   */
  public AbsLayerSettings getSelectedLayer() {
    return uiLayer != null ? uiLayer : selected;
  }

  public AbsLayerSettings getCurrentLayer() {
    return selected;
  }

  public void setCurrentLayer(AbsLayerSettings layerSettings) {
    selectLayer(layerSettings);
  }

  public AbsLayerSettings getSelected() {
    return selected;
  }

  public void setSelected(AbsLayerSettings layerSettings) {
    selectLayer(layerSettings);
  }

  public boolean isLocked(AbsLayerSettings layerSettings) {
    return layerSettings != null && layerSettings.isLocked();
  }

  /**
   * Tells the layers made so far where the image is now.
   */
  void onImageRectChanged(EditorShowState showState) {
    Rect imageRect = showState.getImageRect();
    Rect cropRect = showState.getCropRect();
    // Each list layer gets the size of the editor view first and then the image rect, all under
    // the read lock. The UI layer is not in the list, so it is updated on its own after the lock
    // is released.
    acquireReadLock();
    try {
      for (AbsLayerSettings layerSettings : layerSettingsList) {
        setImageRect(layerSettings.getCurrentLayer(), imageRect, cropRect);
      }
    } finally {
      releaseReadLock();
    }
    if (uiLayer != null) {
      setImageRect(uiLayer.getCurrentLayer(), imageRect, cropRect);
    }
  }

  private static void setImageRect(Layer layer, Rect imageRect, Rect cropRect) {
    if (layer != null) {
      layer.onSizeChanged(cropRect.width(), cropRect.height());
      layer.setImageRect(imageRect);
    }
  }

  /**
   * The snapshot holds the layers in drawing order, each with its values, so a history step
   * brings back the layers as they were.
   */
  @Override
  public SettingsSnapshot createSnapshot() {
    // Each layer's snapshot is taken while the read lock is held, so the list cannot change during
    // the copy.
    SettingsSnapshot snapshot = super.createSnapshot();
    ArrayList<LayerState> layers = new ArrayList<>();
    acquireReadLock();
    try {
      for (AbsLayerSettings layerSettings : layerSettingsList) {
        layers.add(new LayerState(layerSettings, layerSettings.createSnapshot()));
      }
    } finally {
      releaseReadLock();
    }
    snapshot.put(LAYERS_SNAPSHOT_INDEX, layers);
    return snapshot;
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void applySnapshot(SettingsSnapshot snapshot) {
    // The list is restored in three passes. With the list [A,B,C] and the snapshot [C,A], B is
    // removed and detached; addLayer does nothing for C and A, but their values are restored; the
    // list is then replaced with [C,A]. A layer that is in the snapshot but missing from the list
    // is added again and attached in the second pass.
    super.applySnapshot(snapshot);
    if (!snapshot.has(LAYERS_SNAPSHOT_INDEX)) {
      return;
    }
    List<LayerState> layers = (List<LayerState>) snapshot.get(LAYERS_SNAPSHOT_INDEX);
    ArrayList<AbsLayerSettings> kept = new ArrayList<>();
    for (LayerState state : layers) {
      kept.add(state.layerSettings);
    }
    // The loop runs over a copy because removeLayer changes layerSettingsList.
    for (AbsLayerSettings layerSettings : new ArrayList<>(layerSettingsList)) {
      if (!kept.contains(layerSettings)) {
        removeLayer(layerSettings);
      }
    }
    for (LayerState state : layers) {
      addLayer(state.layerSettings);
      state.layerSettings.restoreSnapshot(state.values);
    }
    // addLayer appends missing layers at the end, so the list is rebuilt here to bring back the
    // saved order.
    listLock.writeLock().lock();
    try {
      layerSettingsList.clear();
      layerSettingsList.addAll(kept);
    } finally {
      listLock.writeLock().unlock();
    }
    markChanged("LayerListSettings.LAYER_LIST");
    markChanged("LayerListSettings.PREVIEW_DIRTY");
  }

  /**
   * A layer with its values at one moment; equal while the layer and its values are.
   */
  private static final class LayerState {
    final AbsLayerSettings layerSettings;
    final Settings.SettingsSnapshot values;

    LayerState(AbsLayerSettings layerSettings, Settings.SettingsSnapshot values) {
      this.layerSettings = layerSettings;
      this.values = values;
    }

    @Override
    public boolean equals(Object other) {
      // States are equal only for the very same layer object with values that do not differ.
      // hashCode uses that object's identity hash, which agrees with this.
      return other instanceof LayerState && ((LayerState) other).layerSettings == layerSettings && !values.differsFrom(((LayerState) other).values);
    }

    @Override
    public int hashCode() {
      return System.identityHashCode(layerSettings);
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public static final Parcelable.Creator<LayerListSettings> CREATOR = new Parcelable.Creator<LayerListSettings>() {
    @Override
    public LayerListSettings createFromParcel(Parcel source) {
      return new LayerListSettings(source);
    }

    @Override
    public LayerListSettings[] newArray(int size) {
      return new LayerListSettings[size];
    }
  };
}
