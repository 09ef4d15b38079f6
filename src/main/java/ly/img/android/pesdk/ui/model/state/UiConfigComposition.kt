/*
 * Holds the video composition UI settings: whether clips may be added, the intent used to pick
 * them, and the quickbar option lists for the composition and trim views. Each public var
 * delegates to a private SettingsPropertyBuilder that carries its default, and isRevertible
 * returns false so these values stay out of reverting. CREATOR builds instances through the Parcel
 * constructor.
 */
package ly.img.android.pesdk.ui.model.state

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.ImageItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.ToggleOptionItem
import ly.img.android.pesdk.utils.DataSourceArrayList
import uiresources.ResourceIds
import uiresources.StringIds

@Suppress("MemberVisibilityCanBePrivate", "MemberVisibilityCanBePrivate")
class UiConfigComposition(parcel: Parcel? = null) : ImglySettings(parcel) {
    /**
     *  This state is excluded from reverting.
     */
    override fun isRevertible(): Boolean = false

    private val allowAddVideoClipsSetting = SettingsPropertyBuilder(true)

    private val addVideoIntentSetting: SettingsProperty<Intent> = SettingsPropertyBuilder(
            Intent(Intent.ACTION_PICK).apply {
                val mime = "video/*"
                // setDataAndType sets the URI and the type together, because separate setData and
                // setType calls each clear the other.
                setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
                // EXTRA_MIME_TYPES expects a String array, so the single pattern is wrapped in
                // one.
                putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(mime))
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }, Intent::class.java)

    private val quickOptionListSetting = SettingsPropertyBuilder(
            DataSourceArrayList<OptionItem>().apply {
                val playPauseIcon = ToggleOptionItem(0, StringIds.optionLabel,
                        ImageSource.create(ResourceIds.playPauseIcon))

                // Three groups go to fillGroups, and only the middle one holds the play/pause
                // toggle.
                SpaceItem.fillGroups(list = this, groups = listOf(
                        emptyList(),
                        listOf(playPauseIcon),
                        emptyList()
                ))
            })


    private val quickOptionListTrimViewSetting = SettingsPropertyBuilder(
            DataSourceArrayList<OptionItem>().apply {
                val deleteIcon = ImageSource.create(ResourceIds.deleteIcon)
                val playPauseIcon = ImageSource.create(ResourceIds.playPauseIcon)

                // In the trim view the delete item is in the first group, the play/pause toggle in
                // the second, and the third group is empty.
                SpaceItem.fillGroups(list = this, groups = listOf(
                        listOf(ImageItem(3, StringIds.optionLabel, deleteIcon)),
                        listOf(ToggleOptionItem(2, StringIds.optionLabel, playPauseIcon)),
                        emptyList()
                ))
            })


    var allowAddVideoClips: Boolean by allowAddVideoClipsSetting

    var addVideoIntent: Intent by addVideoIntentSetting

    var quickOptionList: DataSourceArrayList<OptionItem> by quickOptionListSetting

    /**
     * Tool Slider for the trim view
     *
     * @see OptionItem
     */
    var quickOptionListTrimView: DataSourceArrayList<OptionItem> by quickOptionListTrimViewSetting

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigComposition> = ImglySettings.CREATOR(::UiConfigComposition)
    }
}
