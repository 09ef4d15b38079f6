/*
 * Blank spacer item whose width is in density-independent units, converted to pixels by the device
 * density and drawn by SpaceFillViewHolder. The companion also lays out groups of items into one
 * flat list. Shorter groups are padded with spacers up to the widest group's width, and separator
 * items divide the groups.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import app.AppContext
import ly.img.android.pesdk.ui.adapter.ItemAdapter.ItemViewHolder
import ly.img.android.pesdk.ui.viewholder.SpaceFillViewHolder
import ly.img.android.pesdk.utils.DataSourceArrayList
import uiresources.Layouts
import kotlin.math.roundToInt

open class SpaceItem : OptionItem {

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SpaceItem> = object : Parcelable.Creator<SpaceItem> {
      override fun createFromParcel(source: Parcel): SpaceItem {
        return SpaceItem(source)
      }

      override fun newArray(size: Int): Array<SpaceItem?> {
        return arrayOfNulls(size)
      }
    }

    @JvmField
    var defaultSize: Int = 48

    @Suppress("UNCHECKED_CAST")
    fun <T : PanelItem?> fillGroups(
        width: Int = defaultSize,
        list: DataSourceArrayList<T>,
        groups: List<List<T>>
    ) {
      // Item count of the largest group, or 0 when there are no groups.
      val columns = groups.maxByOrNull { it.size }?.size ?: 0

      // Index of the middle group. With an even count it falls between two groups (4 groups give
      // 1.5), so no group is centered. Groups before it are padded on the right and groups after
      // it on the left.
      val centerIndex = (groups.size - 1) / 2f

      list.clear()
      for ((i, items) in groups.withIndex()) {
        // Missing width in dp. For example, columns 4, 2 items and width 48 give 96; for the
        // center group this is halved to 48 on each side, and an odd value loses 1.
        var space = (columns - items.size) * width
        if (1 <= space && i.toFloat() == centerIndex) {
          space /= 2
          list.add(SpaceItem(space) as T)
        } else if (i.toFloat() > centerIndex && 1 <= space) {
          list.add(SpaceItem(space) as T)
        }

        for (item in items) {
          // A null entry becomes a one-column spacer, keeping its slot.
          if (item == null)
            list.add(SpaceItem(width) as T)
          else
            list.add(item)
        }

        if (1 <= space) {
          if (i.toFloat() == centerIndex) {
            list.add(SpaceItem(space) as T)
          } else if (i.toFloat() < centerIndex && 1 <= space) {
            list.add(SpaceItem(space) as T)
          }
        }


        // Separators go between groups only, never after the last one.
        if (i < groups.size - 1) list.add(SeparatorItem(1) as T)
      }
    }
  }

  private val density = AppContext.getAppResources().displayMetrics.density
  private var width = 1

  constructor(width: Int = defaultSize) : super(-1) {
    this.width = width
  }

  protected constructor(parcel: Parcel) : super(parcel) {
    width = parcel.readInt()
  }

  open val pixelWidth: Int
    get() = (width * density).roundToInt()

  override fun getLayout(): Int {
    return Layouts.spaceItem
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    super.writeToParcel(dest, flags)
    dest.writeInt(width)
  }

  /**
   * Identity equality keeps two spacers of the same width distinct in a list.
   */
  override fun equals(other: Any?): Boolean {
    return this === other
  }

  override fun hashCode(): Int {
    var result = width
    result = 31 * result + density.hashCode()
    return result
  }

  override fun getViewHolderClass(): Class<out ItemViewHolder<*, *>> {
    return SpaceFillViewHolder::class.java
  }

  override fun isSelectable(): Boolean = false


}
