/*
 * Stands for a settings object by keeping only its class; findLayer looks that class up in a given
 * container and casts the result to AbsLayerSettings. It builds no layer, has no name or preview,
 * is not persisted, and carries the class through a parcel.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateContainer;

public class AbsStaticLayerReferance extends AbsLayerSettings {
  private Class<? extends Settings> settingsClass;

  AbsStaticLayerReferance(Settings settings) {
    // Keeps the runtime class, not the instance, so each lookup returns whatever the given
    // container holds for that class.
    settingsClass = settings.getClass();
  }

  @Override
  public boolean hasPreview() {
    return false;
  }

  @Override
  protected Layer createLayer() {
    return null;
  }

  public AbsLayerSettings findLayer(StateContainer stateHandler) {
    return (AbsLayerSettings) stateHandler.getSettings(settingsClass);
  }

  @Override
  public String getLayerName() {
    return null;
  }

  @Override
  public float getDefaultScale() {
    return 1;
  }

  @Override
  public boolean isPersistable() {
    return false;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Written after the base data; the parcel constructor reads it back in the same order.
    dest.writeSerializable(this.settingsClass);
  }

  protected AbsStaticLayerReferance(Parcel in) {
    super(in);
    this.settingsClass = (Class<? extends Settings>) in.readSerializable();
  }

  public static final Parcelable.Creator<AbsStaticLayerReferance> CREATOR = new
    Parcelable.Creator<AbsStaticLayerReferance>() {
      @Override
      public AbsStaticLayerReferance createFromParcel(Parcel source) {
        return new AbsStaticLayerReferance(source);
      }

      @Override
      public AbsStaticLayerReferance[] newArray(int size) {
        return new AbsStaticLayerReferance[size];
      }
    };
}
