/*
 * Option item with an image thumbnail that uses the image item layout and marks its thumbnail
 * static. Parcelling adds nothing beyond the superclass data, so the Parcel constructor and
 * writeToParcel stay in step with OptionItem.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import uiresources.Layouts

open class ImageItem : OptionItem {

    constructor(id: Int, nameResId: Int) : super(id, nameResId)

    constructor(id: Int, nameResId: Int, imageResourceId: ImageSource?) : super(id, nameResId, imageResourceId)

    constructor(parcel: Parcel) : super(parcel)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    override fun hasStaticThumbnail(): Boolean {
        return true
    }

    /**
     * Items are selectable unless their id equals 6.
     */
    override fun isSelectable(): Boolean = this.id != 6

    override fun getLayout(): Int {
        return Layouts.imageItem
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageItem> = object : Parcelable.Creator<ImageItem> {
            override fun createFromParcel(source: Parcel): ImageItem {
                return ImageItem(source)
            }

            override fun newArray(size: Int): Array<ImageItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
