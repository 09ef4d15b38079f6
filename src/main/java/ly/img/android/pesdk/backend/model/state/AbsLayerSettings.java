/*
 * Base state for one editor layer: it builds the drawing Layer on first demand through createLayer
 * and keeps it until cleared, and it ties activation to the layer list and to the layer's
 * callbacks. getLayer does not return null: with no handler attached, an unbound state or a failed
 * build, it hands out the shared no-op layer and leaves the field empty so a later call tries
 * again. A source change runs detach, clear and attach in that order, so the old layer gets
 * onDetached and the next getLayer builds a new one.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Rect;
import android.os.Parcel;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.StateContainer;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateObservable;
import ly.img.android.pesdk.utils.PooledTouchEvent;

public abstract class AbsLayerSettings extends ImglySettings {
  /**
   * Shared do-nothing layer used in place of a real one; each boolean query answers false and each
   * callback is empty, so callers can use getLayer's result without null checks.
   */
  protected static final Layer emptyLayer = new Layer() {
    @Override
    public boolean onAttached() {
      return false;
    }

    @Override
    public boolean isRelativeToCrop() {
      return false;
    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void setImageRect(Rect rect) {

    }

    @Override
    public boolean onDetached() {
      return false;
    }

    @Override
    public boolean doRespondOnClick(PooledTouchEvent event) {
      return false;
    }

    @Override
    public void onMotionEvent(PooledTouchEvent event) {

    }

    @Override
    public boolean isSelectable() {
      return false;
    }

    @Override
    public void onActivated() {

    }

    @Override
    public void onDeactivated() {

    }
  };
  private LayerListSettings layerList = null;
  /**
   * Null until getLayer builds it and again after clearLayer; getCurrentLayer exposes it as is,
   * null included.
   */
  protected Layer layer = null;
  /**
   * Fair lock so that only one thread at a time runs createLayer for this instance.
   */
  protected Lock lock = new ReentrantLock(true);
  /**
   * Written by applyActivation, which acts only when this value changes; assigning it directly
   * skips the layer list and the layer callbacks.
   */
  public boolean activated = false;
  private boolean locked = false;

  public AbsLayerSettings() {
  }

  protected void attachLayer() {
    if (isAttachedToHandler()) {
      getLayer().onAttached();
    }
  }

  protected void detachLayer() {
    if (isAttachedToHandler()) {
      getLayer().onDetached();
    }
  }

  protected void clearLayer() {
    layer = null;
  }

  /**
   * Held while the layer is swapped for another kind of layer.
   */
  protected final ReentrantLock stateLock = new ReentrantLock();

  /**
   * Fires the event as it is named.
   */
  protected void notifyChanged(String event) {
    super.markChanged(event);
  }

  /**
   * Before the source changes so that another kind of layer must draw it: the layer leaves.
   */
  protected void onBeforeSourceChange() {
    detachLayer();
  }

  /**
   * While the state is locked: the layer is dropped, to be made anew.
   */
  protected void onSourceChangeLocked() {
    // After this, the next getLayer call runs createLayer again.
    clearLayer();
  }

  /**
   * After the change: the new layer joins.
   */
  protected void onSourceChanged() {
    attachLayer();
  }

  // The enum class argument is not used.
  @Deprecated
  public AbsLayerSettings(Class<? extends Enum> enumConstants) {
  }

  protected AbsLayerSettings(Parcel src) {
    super(src);
  }

  public abstract boolean hasPreview();

  public Integer getStateIndex() {
    return null;
  }

  public boolean isDirectlyEditable() {
    return true;
  }

  protected abstract Layer createLayer() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

  public boolean isUiState() {
    return false;
  }

  public abstract String getLayerName();

  public float getDefaultScale() {
    return 1;
  }

  public void setActivated(boolean activated) {
    applyActivation(activated, true);
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public void addToLayerList() {
    // Looks the list up each time instead of using the value cached by getLayerList.
    getStateModel(LayerListSettings.class).addLayer(this);
  }

  public void removeFromLayerList() {
    getLayerList().removeLayer(this);
  }

  protected void attachStateSource(StateContainer stateContainer) {
    // A StateHandler binds the state to the handler, any other non-null container binds it to a
    // list, and null is ignored.
    if (stateContainer instanceof StateHandler) {
      super.attachToHandler((StateHandler) stateContainer);
    } else if (stateContainer != null) {
      super.attachToList(stateContainer);
    }
  }

  public final Layer getLayer() {
    Layer layer = this.layer;
    // A layer that is already built is returned without locking; a build is only tried while a
    // handler is attached.
    if (layer == null && isAttachedToHandler()) {
      try {
        // Read before the lock is taken; if the state is unbound here, the outer catch returns the
        // no-op layer.
        EditorShowState editorShowState = getState(EditorShowState.class);
        Rect imageRect = editorShowState.getImageRect();
        Rect cropRect = editorShowState.getCropRect();
        lock.lock();
        // Checked again under the lock, since another thread may have built the layer between the
        // first test and lock().
        if (this.layer == null) {
          try {
            layer = createLayer();
            this.layer = layer;
          } catch (StateObservable.StateUnboundedException e) {
            // A failed build stores nothing, so the next call retries.
            return emptyLayer;
          } catch (Exception e) {
            e.printStackTrace();
            return emptyLayer;
          } finally {
            lock.unlock();
          }
          // Sizes the new layer only once the image rect is known and wider than one pixel; the
          // crop rect gives the size and the image rect the placement.
          if (imageRect.width() > 1) {
            layer.onSizeChanged(cropRect.width(), cropRect.height());
            layer.setImageRect(imageRect);
          }
          return layer;
        }
        lock.unlock();
        return this.layer;
      } catch (StateObservable.StateUnboundedException e) {
        return emptyLayer;
      }
    }
    if (layer == null) {
      layer = emptyLayer;
    }
    return layer;
  }

  public Layer getCurrentLayer() {
    return layer;
  }

  public LayerListSettings getLayerList() {
    return layerList == null ? layerList = getStateModel(LayerListSettings.class) : layerList;
  }

  protected void applyActivation(boolean activated, boolean doLayerControl) {
    // Repeated calls with the same value do nothing, so each callback fires once per change.
    if (this.activated != activated) {
      this.activated = activated;
      if (activated) {
        Integer stateIndex = getStateIndex();
        if (stateIndex != null) {
          // The state index, when there is one, reaches EditorShowState before the layer list
          // selects this layer and before onActivated.
          getState(EditorShowState.class).setStateIndex(stateIndex);
        }
        // With doLayerControl false only the layer callback runs and the list's selection is left
        // alone.
        if (doLayerControl) {
          getLayerList().selectLayer(this);
        }
        getLayer().onActivated();
      } else {
        if (doLayerControl) {
          getLayerList().deselectLayer(this);
        }
        getLayer().onDeactivated();
      }
    }
  }

  public final boolean isTopLayer() {
    return getLayerList().getSelectedLayer() == this;
  }

  public final boolean isLocked() {
    return locked;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }
}
