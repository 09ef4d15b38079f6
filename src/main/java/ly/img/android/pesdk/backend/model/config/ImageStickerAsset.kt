package ly.img.android.pesdk.backend.model.config

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * A sticker image, with the colour options its type allows.
 */
open class ImageStickerAsset : BaseAsset {

    /** Which colour a sticker layer may give the sticker. */
    enum class Type {
        NO_OPTIONS, SOLID, COLORIZED
    }

    override val configType: Class<out BaseAsset> get() = ImageStickerAsset::class.java

    val imageSource: ImageSource
    val type: Type
    val displayImageSpec: DisplayImageSpec

    /** A plain sticker has one variant. */
    open val variantCount: Int get() = 1

    @JvmOverloads
    constructor(id: String, imageSource: ImageSource, type: Type = Type.NO_OPTIONS, displayImageSpec: DisplayImageSpec = DisplayImageSpec()) : super(id) {
        this.imageSource = imageSource
        this.type = type
        this.displayImageSpec = displayImageSpec
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        imageSource = parcel.readParcelable(ImageSource::class.java.classLoader)!!
        type = Type.values()[parcel.readInt()]
        displayImageSpec = parcel.readParcelable(DisplayImageSpec::class.java.classLoader)!!
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(imageSource, flags)
        dest.writeInt(type.ordinal)
        dest.writeParcelable(displayImageSpec, flags)
    }

    companion object {
        /**
         * A sticker of a picked image, with the Uri as its id.
         */
        @JvmStatic
        fun createFromUri(uri: Uri) = ImageStickerAsset(uri.toString(), ImageSource.create(uri))

        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageStickerAsset> {
            override fun createFromParcel(parcel: Parcel) = ImageStickerAsset(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ImageStickerAsset>(size)
        }
    }
}
