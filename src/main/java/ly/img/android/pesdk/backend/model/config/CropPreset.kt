/*
 * A BaseAsset holding an aspect ratio as two int parts plus free-crop and circle flags. The parcel
 * constructor and writeToParcel carry these after the base asset's own fields. configType reports
 * CropPreset, and FREE_CROP is a shared preset with 0:0 parts and the free flag set.
 */
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable

/**
 * A crop aspect, as a ratio of width to height parts. The free crop has no fixed aspect.
 */
class CropPreset : BaseAsset {

    override val configType: Class<out BaseAsset> get() = CropPreset::class.java

    val aspectWidth: Int
    val aspectHeight: Int
    val isFreeCrop: Boolean

    /** The crop shows the circle inside its rect. */
    val isCircle: Boolean

    @JvmOverloads
    constructor(id: String, aspectWidth: Int, aspectHeight: Int, isFreeCrop: Boolean, isCircle: Boolean = false) : super(id) {
        this.aspectWidth = aspectWidth
        this.aspectHeight = aspectHeight
        this.isFreeCrop = isFreeCrop
        this.isCircle = isCircle
    }

    private constructor(parcel: Parcel) : super(parcel) {
        aspectWidth = parcel.readInt()
        aspectHeight = parcel.readInt()
        // Flags travel as bytes, with 1 meaning true and any other byte read as false. This read
        // order must match the write order in writeToParcel.
        isFreeCrop = parcel.readByte().toInt() == 1
        isCircle = parcel.readByte().toInt() == 1
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(aspectWidth)
        dest.writeInt(aspectHeight)
        dest.writeByte((if (isFreeCrop) 1 else 0).toByte())
        dest.writeByte((if (isCircle) 1 else 0).toByte())
    }

    companion object {
        @JvmField
        val FREE_CROP = CropPreset("imgly_crop_free", 0, 0, true)

        @JvmField
        val CREATOR = object : Parcelable.Creator<CropPreset> {
            override fun createFromParcel(parcel: Parcel) = CropPreset(parcel)
            override fun newArray(size: Int) = arrayOfNulls<CropPreset>(size)
        }
    }
}
