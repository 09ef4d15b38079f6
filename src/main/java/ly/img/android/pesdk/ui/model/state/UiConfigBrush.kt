package ly.img.android.pesdk.ui.model.state

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ColorConfig
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorOptionItem
import ly.img.android.pesdk.ui.panels.item.ImageItem
import ly.img.android.pesdk.ui.panels.item.NoColorItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SeparatorItem
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.TextOptionItem
import ly.img.android.pesdk.ui.panels.item.ToggleOptionItem
import ly.img.android.pesdk.utils.DataSourceArrayList
import brushresources.AssetIds
import brushresources.LabelIds
import uiresources.ResourceIds
import uiresources.StringIds

/**
 * These are the brush tool UI settings. They are kept in ImglySettings so they can be parcelled,
 * and the list settings use RevertStrategy.PRIMITIVE.
 */
class UiConfigBrush(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * This [DataSourceArrayList] contains all the 'Colors' for the brush tool.
     *
     * You can also change this list at runtime and add your own
     *
     * @see ColorOptionItem
     * @see OptionItem
     */
    private val colorListSetting =
            SettingsPropertyBuilder(
                    DataSourceArrayList<ColorOptionItem>().apply {
                        // Index 0 is the no-color entry, which brushColor skips when choosing the
                        // default brush color.
                        this.add(NoColorItem(StringIds.noColorLabel))
                        // The hex literals exceed Int range and are Longs, so toInt() keeps the
                        // low 32 ARGB bits. For example, 0xFFFFFFFF becomes -1, which is opaque
                        // white.
                        this.add(ColorOptionItem(StringIds.whiteLabel, ColorConfig(0xFFFFFFFF.toInt())))
                        this.add(ColorOptionItem(StringIds.colorLabel1, ColorConfig(0xFF7D7D7D.toInt())))
                        this.add(ColorOptionItem(StringIds.colorLabel2, ColorConfig(0xFF000000.toInt())))
                        this.add(ColorOptionItem(StringIds.colorLabel3, ColorConfig(0xFF66CCFF.toInt())))
                        this.add(ColorOptionItem(StringIds.colorLabel4, ColorConfig(0xFF6686FF.toInt())))
                        this.add(ColorOptionItem(StringIds.colorLabel5, ColorConfig(0xFF8666FF.toInt())))
                        this.add(ColorOptionItem(StringIds.colorLabel6, ColorConfig(0xFFBD67E3.toInt())))
                        this.add(ColorOptionItem(StringIds.colorLabel7, ColorConfig(0xFFFF65CB.toInt())))
                        this.add(ColorOptionItem(StringIds.colorLabel8, ColorConfig(0xFFE75050.toInt())))
                        this.add(ColorOptionItem(StringIds.colorLabel9, ColorConfig(0xFFF28855.toInt())))
                        this.add(ColorOptionItem(StringIds.colorLabel10, ColorConfig(0xFFFECC66.toInt())))
                        this.add(ColorOptionItem(StringIds.colorLabel11, ColorConfig(0xFFFFF763.toInt())))
                        this.add(ColorOptionItem(StringIds.colorLabel12, ColorConfig(0xFFCBFF65.toInt())))
                        this.add(ColorOptionItem(StringIds.colorLabel13, ColorConfig(0xFF9CEF96.toInt())))
                        this.add(ColorOptionItem(StringIds.colorLabel14, ColorConfig(0xFF54FFEA.toInt())))
                    },
                    DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true)

    /**
     * This value contains the default brush color for each new brush element.
     * @see colorListSetting
     */
    private val defaultBrushColorSetting = SettingsPropertyBuilder<Int?>(null)


    /**
     * This Property contains the maximum possible value for the hardness property of a brush.
     */
    private val maximumHardnessSetting = SettingsPropertyBuilder<Float>(1f)

    /**
     * This Property contains the minimum possible value for the hardness property of a brush.
     */
    private val minimumHardnessSetting = SettingsPropertyBuilder<Float>(0.01f)

    /**
     * This Property contains the maximum possible value for the size property of a brush.
     */
    private val maximumSizeSetting = SettingsPropertyBuilder<Float>(0.125f)

    /**
     * This Property contains the minimum possible value for the size property of a brush.
     */
    private val minimumSizeSetting = SettingsPropertyBuilder<Float>(0.0f)

    /**
     * This config list defines which quickbar options the brush tool has.
     * Configure here which icons are placed in which position of the quickbar
     * of the brush options panel.
     *
     * @see OptionItem
     */
    private val quickOptionListSetting = SettingsPropertyBuilder(
            DataSourceArrayList<OptionItem>().apply {
                // Item order here is the left-to-right order of the brush options quickbar.
                add(ImageItem(7, LabelIds.deleteLabel, ImageSource.create(ResourceIds.deleteIcon)))
                add(SpaceItem(48))
                add(SeparatorItem(1))
                add(ToggleOptionItem(6, LabelIds.toFrontLabel, ImageSource.create(ResourceIds.toFrontIcon)))
                add(SeparatorItem(1))
                add(TextOptionItem(3, ResourceIds.titleLabel, false))
                add(TextOptionItem(2, ResourceIds.subtitleLabel, false))
            },
            DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true)

    /**
     * This config list defines which options the brush tool has.
     *
     * @see ImageItem
     */
    private val optionListSetting = SettingsPropertyBuilder(
            DataSourceArrayList<ImageItem>().apply {
                add(ColorItem(4, 0))
                add(ImageItem(1, LabelIds.firstImageLabel, ImageSource.create(ResourceIds.imageIcon)))
                add(ImageItem(5, LabelIds.secondImageLabel, ImageSource.create(AssetIds.imageAsset)))
            },
            DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true)


    /**
     * This [DataSourceArrayList] contains all the 'Colors' for the brush tool.
     *
     * You can also change this list at runtime and add your own
     *
     * @see ColorOptionItem
     * @see OptionItem
     */
    private var colorList: DataSourceArrayList<ColorOptionItem> by colorListSetting

    /**
     * brushColor both reads this value and writes the derived color back into it.
     */
    private var defaultBrushColor: Int? by defaultBrushColorSetting

    /**
     * Returns the 'Colors' for the brush tool.
     */
    fun getColorList(): ArrayList<ColorOptionItem> = colorList

    /**
     * The default brush color, or the color of the first item of the color list that is not a [NoColorItem].
     */
    val brushColor: Int
        get() {
            // The color is derived from the color list only while no default has been set or
            // cached.
            if (defaultBrushColor == null) {
                // The check is size <= 0, so it fires only on an empty list, not on a list holding
                // only NoColorItem entries.
                if (colorList.size <= 0) {
                    throw RuntimeException("The UiConfigBrush.colorList is empty, please provide at minimum one item or set UiConfigBrush.setDefaultBrushColor(String id)")
                }
                // NoColorItem is skipped, so with the default list the first match is the white
                // entry 0xFFFFFFFF rather than index 0.
                val firstItem = colorList
                        .find { it !is NoColorItem }

                // If every item is a NoColorItem or lacks a color, white is returned without
                // caching, so the list is searched again on every read.
                val color = firstItem?.colorConfig?.color ?: return Color.WHITE
                // Caching into the setting means later edits to colorList no longer change
                // brushColor once it has been read.
                defaultBrushColor = color
                return color
            }

            // This line is reached only when defaultBrushColor was non-null at the check above.
            return defaultBrushColor!!
        }


    /**
     * This config list defines orderd options the brush tool has.
     *
     * @see ImageItem
     */
    val optionList: DataSourceArrayList<ImageItem> by optionListSetting

    /**
     * This config defines the quickbar options of the brush tool.
     * Configure here which icons are placed in which position of the quickbar
     * of the brush options panel.
     *
     *  @see OptionItem
     */
    val quickOptionList: DataSourceArrayList<OptionItem> by quickOptionListSetting

    /**
     * This Property contains the maximum possible value for the hardness property of a brush.
     */
    var maximumHardness: Float by maximumHardnessSetting

    /**
     * This Property contains the maximum possible value for the size property of a brush.
     */
    var maximumSize: Float by maximumSizeSetting

    /**
     * This Property contains the minimum possible value for the hardness property of a brush.
     */
    var minimumHardness: Float by minimumHardnessSetting

    /**
     * This Property contains the minimum possible value for the size property of a brush.
     */
    var minimumSize: Float by minimumSizeSetting

    /**
     * CREATOR lets Android rebuild this state from a Parcel by reflection; the constructor
     * reference passes the Parcel on to ImglySettings.
     */
    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigBrush> = ImglySettings.CREATOR(::UiConfigBrush)
    }
}
