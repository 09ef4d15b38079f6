package cropresources

import ly.img.android.R

/**
 * Layouts of the crop aspect list.
 */
object CropLayouts {
  @JvmField val cropItem = R.layout.imgly_list_item_crop
}
