package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable

/**
 * Stickers that are variants of one sticker. The group is registered and shown as its first
 * child; a layer cycles through the children.
 */
class StickerGroupAsset : ImageStickerAsset {

    private val children: List<ImageStickerAsset>

    override val variantCount: Int get() = children.size

    constructor(id: String, children: List<ImageStickerAsset>) : super(id, children[0].imageSource, children[0].type) {
        this.children = children
        children.forEach { it.parentId = id }
    }

    private constructor(parcel: Parcel) : super(parcel) {
        children = parcel.createTypedArrayList(ImageStickerAsset.CREATOR)!!
    }

    fun getChild(index: Int): ImageStickerAsset = children[index]

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeTypedList(children)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StickerGroupAsset> {
            override fun createFromParcel(parcel: Parcel) = StickerGroupAsset(parcel)
            override fun newArray(size: Int) = arrayOfNulls<StickerGroupAsset>(size)
        }
    }
}
