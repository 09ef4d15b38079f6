/*
 * A BaseAsset holding a nullable ImageSource for the filter's look-up image, parcelled after the
 * base asset's fields. NONE is the shared instance with a null source.
 */
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * A colour filter: the look-up image that FilterSettings applies to the photo.
 */
class FilterAsset : BaseAsset {

    override val configType: Class<out BaseAsset> get() = FilterAsset::class.java

    /** Null for NONE. */
    val lutSource: ImageSource?

    constructor(id: String, lutSource: ImageSource?) : super(id) {
        this.lutSource = lutSource
    }

    private constructor(parcel: Parcel) : super(parcel) {
        lutSource = parcel.readParcelable(ImageSource::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // writeParcelable accepts null, and readParcelable in the parcel constructor reads it back
        // as null, so NONE's missing source survives a round trip.
        dest.writeParcelable(lutSource, flags)
    }

    companion object {
        /** No filter. */
        @JvmField
        val NONE = FilterAsset("imgly_filter_none", null)

        @JvmField
        val CREATOR = object : Parcelable.Creator<FilterAsset> {
            override fun createFromParcel(parcel: Parcel) = FilterAsset(parcel)
            override fun newArray(size: Int) = arrayOfNulls<FilterAsset>(size)
        }
    }
}
