/*
 * Panel item for a page title whose identity is its name alone: equality, hashing and parceling
 * all use only the name. It is selectable and inflates the pageTitleItem layout.
 */
package ly.img.android.pesdk.ui.widgets

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.ui.panels.item.PanelItem
import uiresources.Layouts as LayoutIds

/**
 * A panel item that displays page titles/sections in a scrollable menu.
 */
class PageTitleItem(name: String) : PanelItem(name) {

  override fun isSelectable(): Boolean = true
  override fun getLayout(): Int = LayoutIds.pageTitleItem

  override fun equals(other: Any?): Boolean {
    // A non-PageTitleItem makes item null, so the name is compared against null.
    val item = other as? PageTitleItem
    return name == item?.name
  }

  /**
   * Hashes only the name, matching equals.
   */
  override fun hashCode(): Int = name?.hashCode() ?: 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Only the name is written; createFromParcel reads it back.
    dest.writeString(name)
  }

  companion object CREATOR : Parcelable.Creator<PageTitleItem> {
    /**
     * A null string from the parcel becomes an empty name.
     */
    override fun createFromParcel(parcel: Parcel) = PageTitleItem(parcel.readString() ?: "")
    override fun newArray(size: Int) = arrayOfNulls<PageTitleItem>(size)
  }
}
