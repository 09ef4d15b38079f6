package ly.img.android.pesdk.ui.utils

import ly.img.android.pesdk.ui.panels.item.IdentifiedItem
import ly.img.android.pesdk.ui.panels.item.MultiIdItem
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * A list of items that are found by their id.
 */
class DataSourceIdItemList<T> : DataSourceArrayList<T>() {

  /**
   * An item that stands for several ids is found by each of them.
   */
  fun findById(id: String?): T? = firstOrNull { (it as? MultiIdItem<*>)?.ids?.contains(id) ?: ((it as? IdentifiedItem)?.id == id) }

  fun indexOfItem(item: T): Int = indexOf(item)
}
