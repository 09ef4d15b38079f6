/*
 * Holds the sticker tool's tab list and its colour choices as parcelable settings. Both are
 * SettingsProperty delegates with RevertStrategy.PRIMITIVE. Imported stickers go into one category
 * tab. The first call to addStickerItem creates that tab and places it right after the image
 * picker. Later calls append to it.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ColorConfig
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.ColorOptionItem
import ly.img.android.pesdk.ui.panels.item.IdentifiedItem
import ly.img.android.pesdk.ui.panels.item.ImagePickerItem
import ly.img.android.pesdk.ui.panels.item.ListOptionItem
import ly.img.android.pesdk.ui.panels.item.SubItem
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * Configures the sticker tools: the sticker categories and the colours a sticker can take.
 */
open class UiConfigSticker @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

  /**
   * The tabs of the sticker tool in their order: categories ([ListOptionItem]), custom pages
   * ([ly.img.android.pesdk.ui.panels.item.FragmentOptionItem]) and the image picker.
   */
  val stickerLists: DataSourceArrayList<IdentifiedItem> by SettingsProperty<DataSourceArrayList<IdentifiedItem>>(
      DataSourceArrayList<IdentifiedItem>().apply {
        // The default tab list holds only the image picker.
        add(ImagePickerItem(IMAGE_PICKER_ID, R.string.imgly_sticker_image_picker, ImageSource.create(R.drawable.imgly_icon_sticker_image_picker)))
      },
      DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(),
      null, null, null, null, null)

  /**
   * Private, so callers reach the colours only through getStickerColorList.
   */
  private val stickerColors: ArrayList<ColorOptionItem> by SettingsProperty<ArrayList<ColorOptionItem>>(
      arrayListOf(
          ColorOptionItem(R.string.imgly_sticker_color_white, ColorConfig(-1)),
          ColorOptionItem(R.string.imgly_sticker_color_black, ColorConfig(-16777216)),
          ColorOptionItem(R.string.imgly_sticker_color_red, ColorConfig(-1761737)),
          ColorOptionItem(R.string.imgly_sticker_color_yellow, ColorConfig(-10432)),
          ColorOptionItem(R.string.imgly_sticker_color_green, ColorConfig(-11751600)),
          ColorOptionItem(R.string.imgly_sticker_color_blue, ColorConfig(-10057985))
      ),
      ArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(),
      null, null, null, null, null)

  /**
   * The colours of the sticker colour tools.
   */
  fun getStickerColorList(): ArrayList<ColorOptionItem> = stickerColors

  /**
   * Adds an imported sticker to the category of imported stickers, which is made with the first
   * import and follows the image picker.
   */
  fun addStickerItem(item: SubItem) {
    // indexOfFirst gives -1 when no imported category exists yet, which leads to the else branch.
    val index = stickerLists.indexOfFirst { it.id == IMPORTED_STICKERS_ID }
    if (index >= 0) {
      // The entry found by IMPORTED_STICKERS_ID is treated as a ListOptionItem, the type the else
      // branch creates. Items are appended with no duplicate check.
      val category = stickerLists[index] as ListOptionItem
      category.items.add(item)
      // The category is written back at its own index after the in-place add, so the change goes
      // through the list's set as well.
      stickerLists[index] = category
    } else {
      stickerLists.add(
          stickerLists.indexOfFirst { it is ImagePickerItem } + 1,
          ListOptionItem(IMPORTED_STICKERS_ID, R.string.imgly_sticker_category_imported,
              ImageSource.create(R.drawable.imgly_icon_sticker_category_imported), listOf(item))
      )
    }
  }

  companion object {
    const val IMAGE_PICKER_ID = "imgly_sticker_image_picker"
    const val IMPORTED_STICKERS_ID = "imgly_sticker_category_imported"

    @JvmField
    val CREATOR = object : Parcelable.Creator<UiConfigSticker> {
      // Rebuilds the settings through the parcel constructor.
      override fun createFromParcel(parcel: Parcel) = UiConfigSticker(parcel)
      override fun newArray(size: Int) = arrayOfNulls<UiConfigSticker>(size)
    }
  }
}
