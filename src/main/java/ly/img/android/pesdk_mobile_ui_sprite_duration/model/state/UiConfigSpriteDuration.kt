/*
 * Holds the quick-option list for the sprite duration panel as a settings property of an
 * ImglySettings subclass. The list is built once, as the property's default value:
 * SpaceItem.fillGroups takes three groups and fills the list from them. The groups are an empty
 * one, a play/pause toggle, and an undo/redo pair. SpriteDurationToolPanel reads the list through
 * quickOptionListTrimView and matches clicks by the ids its companion defines. The class can be
 * rebuilt from a Parcel through CREATOR and reports itself as not persistable.
 */
package ly.img.android.pesdk_mobile_ui_sprite_duration.model.state

import android.os.Parcel
import android.os.Parcelable

import editorresources.Drawables
import editorresources.Strings

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.HistoryOptionItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.ToggleOptionItem
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel

open class UiConfigSpriteDuration(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * The first argument is the default list, and its item ids come from SpriteDurationToolPanel's
     * constants. An item with any other id does nothing when clicked, because the panel's click
     * listener only has branches for those three ids.
     */
    private val quickOptionListTrimViewProperty = SettingsPropertyBuilder(
            DataSourceArrayList<OptionItem>().apply {
                // fillGroups receives the target list and the groups; the leading empty group
                // contributes no option of its own.
                SpaceItem.fillGroups(
                        list = this,
                        groups = listOf(
                                listOf(),
                                listOf(
                                        ToggleOptionItem(
                                                SpriteDurationToolPanel.OPTION_PLAY_PAUSE,
                                                Strings.play_pause_option,
                                                ImageSource.create(Drawables.icon_play_pause_option)
                                        )
                                ),
                                listOf(
                                        HistoryOptionItem(SpriteDurationToolPanel.OPTION_UNDO, Strings.undo, Drawables.icon_undo, false),
                                        HistoryOptionItem(SpriteDurationToolPanel.OPTION_REDO, Strings.redo, Drawables.icon_redo, false)
                                )
                        )
                )
            },
            DataSourceArrayList::class.java,
            RevertStrategy.PRIMITIVE,
            true,
            arrayOf<String>(),
            null,
            null,
            null,
            null,
            null
    )

    /**
     * Reads are delegated to the property built above rather than to a plain field.
     */
    val quickOptionListTrimView: DataSourceArrayList<OptionItem> by quickOptionListTrimViewProperty

    override fun isPersistable(): Boolean = false

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UiConfigSpriteDuration> {
            override fun newArray(size: Int): Array<out UiConfigSpriteDuration?> = arrayOfNulls(size)
            // Both Parcelable hooks go through the constructor, which hands the parcel on to
            // ImglySettings.
            override fun createFromParcel(source: Parcel): UiConfigSpriteDuration = UiConfigSpriteDuration(source)
        }
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

}
