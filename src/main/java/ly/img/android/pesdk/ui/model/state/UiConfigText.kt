package ly.img.android.pesdk.ui.model.state

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.config.ColorConfig
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings.SettingsProperty
import ly.img.android.pesdk.ui.panels.item.AlignmentItem
import ly.img.android.pesdk.ui.panels.item.ValueItem
import ly.img.android.pesdk.ui.panels.item.ColorOptionItem
import ly.img.android.pesdk.ui.panels.item.ResourceOptionItem
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.NoColorItem
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.IconOptionItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SeparatorItem
import ly.img.android.pesdk.ui.panels.item.ToggleOptionItem
import ly.img.android.pesdk.ui.panels.item.PanelItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

import ly.img.android.R
import ly.img.android.R as CommonR
import config.ConfigType

/**
 * Use this to config the text settings of the text ui panels.
 */
open class UiConfigText @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
  /**
   * The option list which shows up on the text options panel.
   */
  val optionList: DataSourceArrayList<OptionItem> by SettingsProperty<DataSourceArrayList<OptionItem>>(
      DataSourceArrayList<OptionItem>().apply {
        // The item with id 13 stays first here, but onCreate removes it unless the product is
        // VESDK, so in other products the list starts with id 2.
        add(ResourceOptionItem(13))
        add(ResourceOptionItem(2))
        add(ValueItem(3, 0))
        add(ValueItem(4, 0))
        add(AlignmentItem(5, Paint.Align.CENTER))
      },
      DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(),
      null, null, null, null, null)

  /**
   * Appends one PanelItem per FontItem in list, keeping id, name and order. Entries of any other
   * type, and nulls, are skipped. previewList is not cleared here, so callers clear it first to
   * avoid duplicates. Returns the same list that was passed in.
   */
  private fun addFontPreviewItems(
      list: List<*>,
      previewList: DataSourceIdItemList<PanelItem>
  ): DataSourceIdItemList<PanelItem> {
    for (item in list) {
      val font = item as? FontItem ?: continue
      previewList.add(FontItem(font.id, font.name))
    }
    return previewList
  }


  /**
   * The quick options list of the text panel.
   *
   * @see optionList
   */
  val quickOptionsList: DataSourceArrayList<OptionItem> by SettingsProperty<DataSourceArrayList<OptionItem>>(
      DataSourceArrayList<OptionItem>().apply {
        // Both separators use id 1, so ids in this list are not unique.
        add(ColorItem(0))
        add(ColorItem(9))
        add(SeparatorItem(1))
        add(ToggleOptionItem(8, CommonR.string.background_pill, R.drawable.imgly_icon_pill_dark))
        add(SeparatorItem(1))
        add(IconOptionItem(11, R.drawable.imgly_icon_options_24_dark, false))
        add(IconOptionItem(12, R.drawable.ic_layers_24px, false))
      },
      DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(),
      null, null, null, null, null)

  /**
   * The list of all available fonts.
   *
   * Use [setFontList] to replace the content of this list.
   */
  val fontList: DataSourceIdItemList<FontItem> by SettingsProperty<DataSourceIdItemList<FontItem>>(
      DataSourceIdItemList<FontItem>().apply {
        // The font the editor comes with; fontPreviewList starts with it too.
        add(FontItem(FontAsset.DEFAULT.id, "Sans Bold"))
        // Every change of the font list rebuilds the font preview list.
        addCallback(object : DataSourceArrayList.Callback {
          // Every notification rebuilds fontPreviewList from the full data rather than patching
          // only the affected range. Its order therefore always follows fontList, at a cost linear
          // in the number of fonts per change.
          override fun onDataChanged(data: List<*>) {
            fontPreviewList.apply {
              clear()
              addFontPreviewItems(data, this)
            }
          }

          // The before-removal hooks do nothing. The rebuild happens in the after-removal
          // callbacks, when data no longer holds the removed items.
          override fun onBeforeItemRangeRemoved(data: List<*>, start: Int, count: Int) = Unit
          override fun onItemAdded(data: List<*>, index: Int) {
            fontPreviewList.apply {
              clear()
              addFontPreviewItems(data, this)
            }
          }

          override fun onBeforeItemRemoved(data: List<*>, index: Int) = Unit
          override fun onItemRangeRemoved(data: List<*>, start: Int, count: Int) {
            fontPreviewList.apply {
              clear()
              addFontPreviewItems(data, this)
            }
          }

          override fun onItemRemoved(data: List<*>, index: Int) {
            fontPreviewList.apply {
              clear()
              addFontPreviewItems(data, this)
            }
          }

          override fun onItemChanged(data: List<*>, index: Int) {
            fontPreviewList.apply {
              clear()
              addFontPreviewItems(data, this)
            }
          }

          override fun onItemRangeAdded(data: List<*>, start: Int, count: Int) {
            fontPreviewList.apply {
              clear()
              addFontPreviewItems(data, this)
            }
          }
        })
      },
      DataSourceIdItemList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(),
      null, null, null, null, null)

  /**
   * The preview items of the fonts in [fontList].
   * The content of this list is rebuilt whenever [fontList] changes,
   * so don't set any other values to this list.
   */
  val fontPreviewList: DataSourceIdItemList<PanelItem> by SettingsProperty<DataSourceIdItemList<PanelItem>>(
      DataSourceIdItemList<PanelItem>().apply { add(FontItem(FontAsset.DEFAULT.id, "Sans Bold")) },
      DataSourceIdItemList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(),
      null, null, null, null, null)

  /**
   * Contains the text colors to choose from.
   */
  val textColorList: DataSourceArrayList<ColorOptionItem> by SettingsProperty<DataSourceArrayList<ColorOptionItem>>(
      DataSourceArrayList<ColorOptionItem>().apply {
        // A NoColorItem comes first, so when no default is stored, textColor skips it and uses
        // the next entry.
        add(NoColorItem(R.string.color_none))
        add(ColorOptionItem(R.string.color_white, ColorConfig(-1)))
        add(ColorOptionItem(R.string.color_gray, ColorConfig(-8553091)))
        add(ColorOptionItem(R.string.color_black, ColorConfig(-16777216)))
        add(ColorOptionItem(R.string.color_light_blue, ColorConfig(-10040065)))
        add(ColorOptionItem(R.string.color_blue, ColorConfig(-10057985)))
        add(ColorOptionItem(R.string.color_purple, ColorConfig(-7969025)))
        add(ColorOptionItem(R.string.color_orchid, ColorConfig(-4364317)))
        add(ColorOptionItem(R.string.color_pink, ColorConfig(-39477)))
        add(ColorOptionItem(R.string.color_red, ColorConfig(-1617840)))
        add(ColorOptionItem(R.string.color_orange, ColorConfig(-882603)))
        add(ColorOptionItem(R.string.color_gold, ColorConfig(-78746)))
        add(ColorOptionItem(R.string.color_yellow, ColorConfig(-2205)))
        add(ColorOptionItem(R.string.color_lime, ColorConfig(-3408027)))
        add(ColorOptionItem(R.string.color_green, ColorConfig(-6492266)))
        add(ColorOptionItem(R.string.color_aqua, ColorConfig(-11206678)))
      },
      DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(),
      null, null, null, null, null)

  /**
   * Contains the text background colors to choose from.
   */
  val textBackgroundColorList: DataSourceArrayList<ColorOptionItem> by SettingsProperty<DataSourceArrayList<ColorOptionItem>>(
      DataSourceArrayList<ColorOptionItem>().apply {
        // Index 0 is a NoColorItem. The transparent entry at index 1 is what
        // textBackgroundColor picks when no default is stored.
        add(NoColorItem(R.string.color_none))
        add(ColorOptionItem(R.string.color_transparent, ColorConfig(0)))
        add(ColorOptionItem(R.string.color_white, ColorConfig(-1)))
        add(ColorOptionItem(R.string.color_gray, ColorConfig(-8553091)))
        add(ColorOptionItem(R.string.color_black, ColorConfig(-16777216)))
        add(ColorOptionItem(R.string.color_light_blue, ColorConfig(-10040065)))
        add(ColorOptionItem(R.string.color_blue, ColorConfig(-10057985)))
        add(ColorOptionItem(R.string.color_purple, ColorConfig(-7969025)))
        add(ColorOptionItem(R.string.color_orchid, ColorConfig(-4364317)))
        add(ColorOptionItem(R.string.color_pink, ColorConfig(-39477)))
        add(ColorOptionItem(R.string.color_red, ColorConfig(-1617840)))
        add(ColorOptionItem(R.string.color_orange, ColorConfig(-882603)))
        add(ColorOptionItem(R.string.color_gold, ColorConfig(-78746)))
        add(ColorOptionItem(R.string.color_yellow, ColorConfig(-2205)))
        add(ColorOptionItem(R.string.color_lime, ColorConfig(-3408027)))
        add(ColorOptionItem(R.string.color_green, ColorConfig(-6492266)))
        add(ColorOptionItem(R.string.color_aqua, ColorConfig(-11206678)))
      },
      DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(),
      null, null, null, null, null)

  /**
   * Null means no default has been chosen yet. The public getters fill it in on first read.
   */
  private var defaultTextColorRaw: Int? by SettingsProperty<Int?>(
      null, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(),
      null, null, null, null, null)

  private var defaultTextBackgroundColor: Int? by SettingsProperty<Int?>(
      null, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(),
      null, null, null, null, null)

  private var defaultFontIdValue: String? by SettingsProperty<String?>(
      null, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(),
      null, null, null, null, null)

  private var defaultTextAlignmentValue: Paint.Align by SettingsProperty<Paint.Align>(
      Paint.Align.CENTER, Paint.Align::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(),
      null, null, null, null, null)

  /**
   * The default text color.
   *
   * If no default is stored, the first color of [textColorList] that is not a [NoColorItem]
   * (or else the last item) is used and stored.
   */
  val textColor: Int
    get() = defaultTextColorRaw
        ?: if (textColorList.size > 0) {
          // The loop stops at the first item that is not a NoColorItem. If every item is a
          // NoColorItem, it ends on the last one, and that color is used. Example: [none,
          // white, gray] gives the white entry's color.
          var colorItem: ColorOptionItem? = null
          for (item in textColorList) {
            colorItem = item
            if (item !is NoColorItem) break
          }
          // Not null, because the size check above guarantees at least one iteration. The chosen
          // color is stored, so later edits of textColorList do not change this default.
          colorItem!!.colorConfig.color
              .also { defaultTextColorRaw = it }
        } else {
          throw java.lang.RuntimeException(
              "The UiConfigText.textColorList is empty, please provide at minimum one item or set " +
                  "UiConfigText.setDefaultTextColor(int color)")
        }

  /**
   * The default text background color.
   *
   * If no default is stored, the first color of [textBackgroundColorList] that is not a
   * [NoColorItem] (or else the last item) is used and stored.
   */
  val textBackgroundColor: Int
    get() = defaultTextBackgroundColor
        ?: if (textBackgroundColorList.size > 0) {
          // Same selection as textColor: the first item that is not a NoColorItem, otherwise
          // the last item. With the default list this is the transparent entry.
          var colorItem: ColorOptionItem? = null
          for (item in textBackgroundColorList) {
            colorItem = item
            if (item !is NoColorItem) break
          }
          colorItem!!.colorConfig.color
              .also { defaultTextBackgroundColor = it }
        } else {
          throw java.lang.RuntimeException(
              "The UiConfigText.textBackgroundColorList is empty, please provide at minimum one " +
                  "item or set UiConfigText.setDefaultTextBackgroundColor(int color)")
        }

  /**
   * The default font id.
   *
   * If no default is stored, the id of the first item in [fontList] is used and stored.
   */
  val fontId: String
    get() = defaultFontIdValue ?: run {
      // An empty fontList stores null, which leaves the default unset. The next read then retries
      // and throws again while the list stays empty.
      val id = fontList.firstOrNull()?.id
      defaultFontIdValue = id
      id ?: throw RuntimeException(
          "The UiConfigText.fontList is empty, please provide at minimum one item or set " +
              "UiConfigText.setDefaultFont(String id)")
    }

  val textAlignment: Paint.Align
    get() = defaultTextAlignmentValue

  override fun isRevertible(): Boolean = false

  /**
   * Replaces the content of the existing list object rather than the object itself, so the preview
   * callback registered on fontList stays attached. Returns this for chaining.
   */
  fun setFontList(fontList: List<FontItem>): UiConfigText {
    this.fontList.setAll(fontList)
    return this
  }

  /**
   * Public so the copy can be made from outside the class. The result has to be cast back to
   * UiConfigText.
   */
  public override fun clone(): Any {
    return super.clone()
  }

  override fun onCreate() {
    super.onCreate()
    // removeAll drops every option with id 13 present at this point, not only the default one.
    if (product != ConfigType.VESDK) {
      // Outside of VESDK the option with id 13 is removed from the option list.
      optionList.removeAll { it.id == 13 }
    }
  }

  companion object {
    @Suppress("unused")
    @JvmField
    val CREATOR = object : Parcelable.Creator<UiConfigText> {
      // Restores the state written to the parcel through the parcel constructor.
      override fun createFromParcel(source: Parcel): UiConfigText = UiConfigText(source)
      override fun newArray(size: Int): Array<UiConfigText?> = arrayOfNulls(size)
    }
  }
}
