/*
 * Holds one theme setting as a parcelable settings object: theme is stored through
 * SettingsProperty with 0 as its starting value. CREATOR rebuilds an instance from a Parcel.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings.SettingsProperty

open class UiConfigTheme : ImglySettings {

  var theme: Int by SettingsProperty<Int>(
      0, Int::class.javaObjectType, RevertStrategy.NONE, false, arrayOf(),
      null, null, null, null, null)

  constructor()

  public override fun clone(): Any {
    return super.clone()
  }

  companion object {
    @Suppress("unused")
    @JvmField
    val CREATOR = object : Parcelable.Creator<UiConfigTheme> {
      // Goes through the protected parcel constructor, which hands the parcel on to ImglySettings.
      override fun createFromParcel(source: Parcel): UiConfigTheme = UiConfigTheme(source)
      override fun newArray(size: Int): Array<UiConfigTheme?> = arrayOfNulls(size)
    }
  }

  protected constructor(parcel: Parcel) : super(parcel)
}
