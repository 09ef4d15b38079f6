/*
 * Toggle option with an image drawable whose checked state is shown as the view's activated flag
 * on bind. The checked state is parcelled as an int after the superclass data, 1 for checked and 0
 * otherwise.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.annotation.DrawableRes
import ly.img.android.pesdk.backend.decoder.ImageSource
import uiresources.Layouts

open class ToggleItem : ToggleOptionItem {


  constructor(
      id: Int,
      name: Int,
      @DrawableRes imageResource: Int,
      checked: Boolean = false,
      layout: Int = Layouts.toggleItem
  ) : super(id, name, ImageSource.create(imageResource), true, layout) {
    isChecked = checked
  }

  protected constructor(parcel: Parcel) : super(parcel) {
    // Any value other than 1 reads as unchecked.
    isChecked = parcel.readInt() == 0b1
  }

  override fun onBind(item: View) {
    super.onBind(item)
    // Activated is set on every bind, so a reused view never keeps another item's state.
    item.isActivated = isChecked
  }

  override fun writeToParcel(
      dest: Parcel,
      flags: Int
  ) {
    super.writeToParcel(dest, flags)
    dest.writeInt(if (isChecked) 0b1 else 0)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ToggleItem> = object : Parcelable.Creator<ToggleItem> {
      override fun createFromParcel(source: Parcel): ToggleItem {
        return ToggleItem(source)
      }

      override fun newArray(size: Int): Array<ToggleItem?> {
        return arrayOfNulls(size)
      }
    }
  }

}
