/*
 * Describes an overlay: an image source that may be null, and the blend mode the overlay starts
 * with. writeToParcel writes the base asset's fields, then the source, then the blend mode's
 * ordinal, and the parcel constructor reads them back in that same order.
 */
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.BlendMode

/**
 * An image laid over the whole photo, with the blend mode it is shown in first.
 */
class OverlayAsset : BaseAsset {

    override val configType: Class<out BaseAsset> get() = OverlayAsset::class.java

    /** Null for NONE. */
    val overlaySource: ImageSource?
    val defaultBlendMode: BlendMode

    constructor(id: String, overlaySource: ImageSource?, defaultBlendMode: BlendMode) : super(id) {
        this.overlaySource = overlaySource
        this.defaultBlendMode = defaultBlendMode
    }

    /**
     * The source is not forced to be non-null here, so NONE's null source survives a parcel round
     * trip. The blend mode is sent as its ordinal, so changing the order of BlendMode's entries
     * would make the same number read back as a different mode.
     */
    private constructor(parcel: Parcel) : super(parcel) {
        overlaySource = parcel.readParcelable(ImageSource::class.java.classLoader)
        defaultBlendMode = BlendMode.values()[parcel.readInt()]
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(overlaySource, flags)
        dest.writeInt(defaultBlendMode.ordinal)
    }

    companion object {
        /** No overlay. */
        @JvmField
        val NONE = OverlayAsset("imgly_overlay_none", null, BlendMode.NORMAL)

        @JvmField
        val CREATOR = object : Parcelable.Creator<OverlayAsset> {
            override fun createFromParcel(parcel: Parcel) = OverlayAsset(parcel)
            override fun newArray(size: Int) = arrayOfNulls<OverlayAsset>(size)
        }
    }
}
