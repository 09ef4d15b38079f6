/*
 * Holds the focus tool's option list as a single ImglySettings property whose default is five
 * FocusOptionItem entries numbered 0 through 4. optionList reads or replaces it through the
 * builder, and CREATOR builds instances through the Parcel constructor.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.FocusOptionItem
import ly.img.android.pesdk.utils.DataSourceArrayList

class UiConfigFocus(parcel: Parcel? = null) : ImglySettings(parcel) {

    private val optionListSetting = SettingsPropertyBuilder(DataSourceArrayList<FocusOptionItem>().apply {
        add(FocusOptionItem(0))
        add(FocusOptionItem(1))
        add(FocusOptionItem(2))
        add(FocusOptionItem(3))
        add(FocusOptionItem(4))
    })

    var optionList: DataSourceArrayList<FocusOptionItem> by optionListSetting


    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigFocus> = ImglySettings.CREATOR(::UiConfigFocus)
    }
}
