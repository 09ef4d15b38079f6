/*
 * Layer state flagged as UI state; activation works as in the base class, except that selection
 * goes through the layer list's selectUiLayer while deselection is unchanged.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;

public abstract class AbsUILayerState extends AbsLayerSettings {

  public AbsUILayerState() {
    super(Enum.class);
  }

  @Override
  public boolean isUiState() {
    return true;
  }

  protected AbsUILayerState(Parcel in) {
    super(in);
  }

  @Override
  public void setActivated(boolean activated) {
    applyActivation(activated, true);
  }

  @Override
  protected void applyActivation(boolean activated, boolean doLayerControl) {
    if (this.activated != activated) {
      this.activated = activated;
      if (activated) {
        Integer stateIndex = getStateIndex();
        if (stateIndex != null) {
          getState(EditorShowState.class).setStateIndex(stateIndex);
        }
        if (doLayerControl) {
          // The only step that differs from the base class's applyActivation.
          getLayerList().selectUiLayer(this);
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
}
