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

/**
 * The layers over the image, in drawing order, and which one is selected. A UI layer (crop,
 * pipette) is selected over the others while it is active.
 */
public class LayerListSettings extends ImglySettings {

  private static final int LAYERS = -1;
  private static final int LAYER_SNAPSHOTS = -2;

  private final PooledLayerList layerSettingsList = new PooledLayerList(this);
  private final ReentrantReadWriteLock listLock = new ReentrantReadWriteLock(true);
  private AbsLayerSettings selected = null;
  private AbsLayerSettings uiLayer = null;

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
   * Moves the layer over all others in the drawing order.
   */
  public void bringLayerToFront(AbsLayerSettings layerSettings) {
    listLock.writeLock().lock();
    try {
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
   * The snapshot holds the layers, with a snapshot of each, so that an undo brings removed layers
   * back, drops added ones and restores their values.
   */
  @Override
  public SettingsSnapshot createSnapshot() {
    SettingsSnapshot snapshot = super.createSnapshot();
    ArrayList<AbsLayerSettings> layers = new ArrayList<>();
    ArrayList<SettingsSnapshot> layerSnapshots = new ArrayList<>();
    acquireReadLock();
    try {
      for (AbsLayerSettings layerSettings : layerSettingsList) {
        layers.add(layerSettings);
        layerSnapshots.add(layerSettings.createSnapshot());
      }
    } finally {
      releaseReadLock();
    }
    snapshot.put(LAYERS, layers);
    snapshot.put(LAYER_SNAPSHOTS, layerSnapshots);
    return snapshot;
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void saveState(SettingsSnapshot snapshot) {
    super.saveState(snapshot);
    if (!snapshot.has(LAYERS)) {
      return;
    }
    List<AbsLayerSettings> layers = (List<AbsLayerSettings>) snapshot.get(LAYERS);
    List<SettingsSnapshot> layerSnapshots = (List<SettingsSnapshot>) snapshot.get(LAYER_SNAPSHOTS);
    for (AbsLayerSettings layerSettings : new ArrayList<>(layerSettingsList)) {
      if (!layers.contains(layerSettings)) {
        removeLayer(layerSettings);
      }
    }
    for (int i = 0; i < layers.size(); i++) {
      layers.get(i).restoreSnapshot(layerSnapshots.get(i));
      addLayer(layers.get(i));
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
