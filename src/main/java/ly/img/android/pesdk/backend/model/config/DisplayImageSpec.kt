package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable

/**
 * What a sticker's image shows besides its own picture: the names of the providers whose
 * readings it displays (a weather sticker names "WeatherProvider"), so the sticker is drawn anew
 * when they change.
 */
class DisplayImageSpec(vararg providers: String) : Parcelable {
  private val providers = providers.toList()

  fun hasProvider(name: String) = name in providers

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeStringList(providers)
  }

  override fun describeContents() = 0

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<DisplayImageSpec> {
      override fun createFromParcel(parcel: Parcel) = DisplayImageSpec(*parcel.createStringArrayList()!!.toTypedArray())
      override fun newArray(size: Int) = arrayOfNulls<DisplayImageSpec>(size)
    }
  }
}
