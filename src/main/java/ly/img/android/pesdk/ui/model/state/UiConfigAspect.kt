/*
 * Keeps the crop aspect list as parcelable settings. The list is built once with its defaults: a
 * reset entry, a free entry, 1:1, and then three pairs that each share one entry.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.R
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.CropAspectItem
import ly.img.android.pesdk.ui.panels.item.NamedItem
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

/**
 * The crop aspects the transform tool offers. An aspect with a portrait and a landscape form is
 * one entry that switches between them.
 */
class UiConfigAspect(parcel: Parcel? = null) : ImglySettings(parcel) {
  /**
   * The defaults are built in this apply block and handed to SettingsPropertyBuilder with
   * RevertStrategy.NONE.
   */
  val aspectList: DataSourceIdItemList<NamedItem> by SettingsPropertyBuilder(DataSourceIdItemList<NamedItem>().apply {
    add(CropAspectItem("imgly_crop_reset", R.string.imgly_crop_reset_name))
    add(CropAspectItem("imgly_crop_free", R.string.imgly_crop_free_name))
    add(CropAspectItem("imgly_crop_1_1"))
    // Each toggle takes the landscape id first and the portrait id second. The next two pairs keep
    // the same order.
    add(ToggleAspectItem(CropAspectItem("imgly_crop_16_9"), CropAspectItem("imgly_crop_9_16")))
    add(ToggleAspectItem(CropAspectItem("imgly_crop_4_3"), CropAspectItem("imgly_crop_3_4")))
    add(ToggleAspectItem(CropAspectItem("imgly_crop_3_2"), CropAspectItem("imgly_crop_2_3")))
  }, revertStrategy = RevertStrategy.NONE)

  companion object {
    // @JvmField exposes CREATOR as a static field, where Parcelable looks for it.
    // ImglySettings.CREATOR builds instances with this class's Parcel constructor.
    @JvmField
    val CREATOR: Parcelable.Creator<UiConfigAspect> = ImglySettings.CREATOR(::UiConfigAspect)
  }
}
