/*
 * Holds one settings value that says whether the image's background is removed. It is off by
 * default, and it is declared with the BackgroundRemovalSettings.REMOVE_BACKGROUND flag.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Whether the background of the image is removed.
 */
open class BackgroundRemovalSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
  var removeBackground by SettingsPropertyBuilder(false, dependencyFlags = arrayOf("BackgroundRemovalSettings.REMOVE_BACKGROUND"))

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<BackgroundRemovalSettings> {
      // createFromParcel passes the parcel to the ImglySettings constructor, while the no-argument
      // form that @JvmOverloads makes passes null.
      override fun createFromParcel(parcel: Parcel) = BackgroundRemovalSettings(parcel)
      override fun newArray(size: Int) = arrayOfNulls<BackgroundRemovalSettings>(size)
    }
  }
}
