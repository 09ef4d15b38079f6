/*
 * Option item that shows a single ARGB color as its thumbnail by tinting a base and an overlay
 * drawable through ColorFillSource. It is never selectable, and it reports no static thumbnail, so
 * the bitmap is rebuilt on each request. When parcelled, the color is written after the superclass
 * data and read back in the same order.
 */
package ly.img.android.pesdk.ui.panels.item

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import commonresources.Strings
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.utils.ColorFillSource
import uiresources.Drawables

class ColorItem : ImageItem {
  private var color = 0
  private val colorFillSource = ColorFillSource(ImageSource.create(Drawables.colorFillBase), ImageSource.create(Drawables.colorFillOverlay))

  /**
   * @param id the id of the option item
   * @param color Argb
   */
  constructor(id: Int, color: Int = 0) : super(id, Strings.colorItemName) {
    this.color = color
  }

  constructor(parcel: Parcel) : super(parcel) {
    color = parcel.readInt()
  }

  /**
   * Delegates with scale 1, which makes no difference because the bitmap depends only on the
   * color.
   */
  override fun getThumbnailBitmap(): Bitmap {
    return getThumbnailBitmap(1)
  }

  override fun getThumbnailBitmap(currentScale: Int): Bitmap {
    return colorFillSource.getColoredBitmap(color)
  }


  override fun isSelectable(): Boolean {
    return false
  }

  override fun hasStaticThumbnail(): Boolean {
    return false
  }

  /**
   * The next getThumbnailBitmap call colors the bitmap with the new value.
   */
  fun setColor(color: Int) {
    this.color = color
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    super.writeToParcel(dest, flags)
    dest.writeInt(color)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ColorItem> = object : Parcelable.Creator<ColorItem> {
      override fun createFromParcel(source: Parcel): ColorItem {
        return ColorItem(source)
      }

      override fun newArray(size: Int): Array<ColorItem?> {
        return arrayOfNulls(size)
      }
    }
  }
}
