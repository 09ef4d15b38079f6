/*
 * A parcelable wrapper around one ARGB int. It is written as a single int, and CREATOR rebuilds a
 * ColorConfig holding the same colour value.
 */
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable

/**
 * A colour to choose from, as ARGB.
 */
class ColorConfig(val color: Int) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(color)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColorConfig> {
            override fun createFromParcel(parcel: Parcel) = ColorConfig(parcel.readInt())
            override fun newArray(size: Int) = arrayOfNulls<ColorConfig>(size)
        }
    }
}
