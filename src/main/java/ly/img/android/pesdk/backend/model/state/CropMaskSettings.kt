/*
 * Settings object with a single private integer radius, default 0, registered under the key string
 * CropMaskSettings.RADIUS. The one constructor serves both fresh creation and restoration from a
 * Parcel.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class CropMaskSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    private var radius: Int by SettingsProperty(
        0, Int::class.javaObjectType,
        RevertStrategy.PRIMITIVE, true,
        arrayOf("CropMaskSettings.RADIUS"),
        null, null, null, null, null
    )

    override fun clone(): Any = super.clone()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CropMaskSettings> {
            // Restores an instance through the same constructor, passing the Parcel.
            override fun createFromParcel(parcel: Parcel) = CropMaskSettings(parcel)
            override fun newArray(size: Int) = arrayOfNulls<CropMaskSettings>(size)
        }
    }
}
