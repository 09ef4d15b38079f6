/*
 * Selectable sticker option item that also carries a rotation and a scale, shown with the image
 * item layout. Both floats are written after the superclass data and read back in that order, so
 * the Parcel constructor and writeToParcel must change together.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import uiresources.Layouts

open class StickerItem : OptionItem {

  /**
   * Rotation defaults to -1 and scale to 1 when not given; both can only be set through the
   * constructors.
   */
  var rotation = -1f
    private set
  var scale = 1f
    private set

  @JvmOverloads
  constructor(id: Int, name: Int, imageSource: ImageSource?, rotation: Float = -1f, scale: Float = 1f) : super(
      id, name, imageSource
  ) {
    this.rotation = rotation;
    this.scale = scale;
  }

  protected constructor(parcel: Parcel) : super(parcel) {
    rotation = parcel.readFloat()
    scale = parcel.readFloat()
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    super.writeToParcel(parcel, flags)
    parcel.writeFloat(rotation)
    parcel.writeFloat(scale)
  }

  override fun getLayout(): Int {
    return Layouts.imageItem
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun isSelectable(): Boolean {
    return true
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<StickerItem> = object : Parcelable.Creator<StickerItem> {
      override fun createFromParcel(parcel: Parcel): StickerItem {
        return StickerItem(parcel)
      }

      override fun newArray(size: Int): Array<StickerItem?> {
        return arrayOfNulls(size)
      }
    }
  }
}
