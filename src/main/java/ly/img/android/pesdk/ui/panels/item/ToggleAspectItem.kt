/*
 * Crop option that presents several named items as one entry. A current index picks the item whose
 * id, name and config are reported. selectNext steps through the items in a loop, and selectId
 * jumps to a known id using an id-to-index map built on first use. The item list is parcelled
 * after the superclass data and read back in the same order.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import assetconfig.ConfigAccessor
import cropresources.CropLayouts
import ly.img.android.pesdk.backend.model.config.BaseAsset
import ly.img.android.pesdk.backend.model.config.CropPreset
import ly.img.android.pesdk.ui.adapter.ItemAdapter.ItemViewHolder
import ly.img.android.pesdk.ui.viewholder.CropViewHolder
import ly.img.android.pesdk.utils.DataSourceArrayList

open class ToggleAspectItem : NamedItem, MultiIdItem<NamedItem> {
  private val items: List<NamedItem>
  private var currentIndex = 0
  /**
   * Built lazily from items; if two items share an id, the later index wins. Its keys are what
   * getIds returns.
   */
  private val idIndexMap by lazy {
    val map = HashMap<String, Int>(items.size)
    items.forEachIndexed { index: Int, namedItem: NamedItem ->
      map[namedItem.getId()] = index
    }
    return@lazy map
  }

  open val currentItem: NamedItem
    get() {
      return items[currentIndex]
    }

  /**
   * The superclass receives the first item's id, so the list must not be empty; items[0] throws
   * otherwise, including for a vararg call with no items.
   */
  protected constructor(items: List<NamedItem>) : super(items[0].getId()) {
    this.items = items
  }

  constructor(vararg items: NamedItem) : this(items.toList())

  protected constructor(parcel: Parcel) : super(parcel) {
    items = DataSourceArrayList.readFromParcel(parcel, NamedItem::class.java.classLoader)
  }

  override fun getLayout(): Int {
    return CropLayouts.cropItem
  }

  override fun isSelectable(): Boolean = true

  override fun getViewHolderClass(): Class<out ItemViewHolder<*, *>> {
    return CropViewHolder::class.java
  }

  override fun getName(): String? = items[currentIndex].getName()

  override fun <T : BaseAsset> getConfig(accessor: ConfigAccessor<T>?): T? =
      items[currentIndex].getConfig(accessor)

  override fun getIds(): MutableSet<String> = idIndexMap.keys

  override fun selectId(id: String) {
    // An unknown id leaves the selection unchanged.
    currentIndex = idIndexMap[id] ?: currentIndex
  }

  override fun getId(): String = items[currentIndex].getId()

  open fun selectNext() {
    // Wraps back to the first item; with 3 items the index goes 0, 1, 2, 0.
    currentIndex = (currentIndex + 1) % items.size
  }


  /**
   * When the current item has no name, a label like "16 : 9" is built from its crop config and
   * stored on the current item. The current item's name is returned.
   */
  override fun getDisplayName(cropAspectMap: ConfigAccessor<CropPreset>): String? {
    // getName reads the current item, so once the label is set the second getName returns it. If
    // there is no config, the result stays null.
    if (getName() == null) {
      getConfig(cropAspectMap)?.apply {
        currentItem.setName("${aspectWidth} : ${aspectHeight}")
      }
    }
    return getName()
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    super.writeToParcel(dest, flags)
    dest.writeList(items)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Two toggles are equal when the superclass equality holds and their item lists match;
   * currentIndex is not compared.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    if (!super.equals(other)) return false

    other as ToggleAspectItem

    if (items != other.items) return false

    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode()
    result = 31 * result + items.hashCode()
    return result
  }


  /**
   * The companion object itself is named CREATOR, which is the field Android's Parcelable lookup
   * expects.
   */
  companion object CREATOR : Parcelable.Creator<ToggleAspectItem> {
    override fun createFromParcel(parcel: Parcel): ToggleAspectItem {
      return ToggleAspectItem(parcel)
    }

    override fun newArray(size: Int): Array<ToggleAspectItem?> {
      return arrayOfNulls(size)
    }
  }
}
