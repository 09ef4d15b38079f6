/*
 * Holds the editor's main-menu settings: the tool list, the quick options bar, single-tool use and
 * whether closing asks for confirmation. Each property is a setting delegate built with
 * SettingsPropertyBuilder, and the Parcel passed to the constructor is handed to ImglySettings.
 * onCreate first swaps the video quick options for spacers outside VESDK. It then fills an empty
 * tool list from the enabled features whose panel classes load. Finally applyInitialTool tells
 * UiStateMenu whether the menu runs as a single tool, which isSingleToolMode decides.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel
import ly.img.android.pesdk.ui.panels.AudioOverlayOptionsToolPanel
import ly.img.android.pesdk.ui.panels.BrushToolPanel
import ly.img.android.pesdk.ui.panels.FilterToolPanel
import ly.img.android.pesdk.ui.panels.FocusToolPanel
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel
import ly.img.android.pesdk.ui.panels.OverlayToolPanel
import ly.img.android.pesdk.ui.panels.StickerToolPanel
import ly.img.android.pesdk.ui.panels.TextDesignToolPanel
import ly.img.android.pesdk.ui.panels.TextToolPanel
import ly.img.android.pesdk.ui.panels.TransformToolPanel
import ly.img.android.pesdk.ui.panels.VideoCompositionToolPanel
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel
import ly.img.android.pesdk.ui.panels.item.HistoryOptionItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.ToggleOptionItem
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.utils.DataSourceArrayList
import resources.Drawables
import resources.Strings
import runtime.ensureClassAvailable
import config.Feature
import config.ConfigType

/**
 * Built with a null parcel for default values, or with a Parcel when recreated through CREATOR.
 */
open class UiConfigMainMenu(parcel: Parcel? = null) : ly.img.android.pesdk.backend.model.state.manager.ImglySettings(parcel) {

/**
 * Defaults to null and is read only by getInitialToolId and the warning in applyInitialTool.
 */
private val initialToolValue: String? by ImglySettings.SettingsPropertyBuilder<String?>(
    null,
    String::class.java,
    RevertStrategy.NONE,
    true,
    arrayOf<String>(), null, null, null, null, null
)

/**
 * The list of tools of the main menu.
 */
val toolList: DataSourceArrayList<ToolItem> by ImglySettings.SettingsPropertyBuilder<DataSourceArrayList<ToolItem>>(
    DataSourceArrayList<ToolItem>(),
    DataSourceArrayList::class.java,
    RevertStrategy.NONE,
    true,
    arrayOf<String>(), null, null, null, null, null
)

/**
 * True if single tool use is enabled.
 */
val singleToolUse: Boolean by ImglySettings.SettingsPropertyBuilder(
    true,
    Boolean::class.javaObjectType,
    RevertStrategy.NONE,
    true,
    arrayOf<String>(), null, null, null, null, null
)

/**
 * True if a confirmation dialog is displayed on close.
 */
var showConfirmCloseDialog: Boolean by ImglySettings.SettingsPropertyBuilder(
    true,
    Boolean::class.javaObjectType,
    RevertStrategy.NONE,
    true,
    arrayOf<String>(), null, null, null, null, null
)

/**
 * Only a lone tool with one of these IDs can enable single-tool mode. A list holding just sticker,
 * text, text design, frame or audio stays in normal menu mode.
 */
private val singleToolIds = setOf(
    "imgly_tool_composition",
    "imgly_tool_trim",
    "imgly_tool_transform",
    "imgly_tool_filter",
    "imgly_tool_adjustment",
    "imgly_tool_focus",
    "imgly_tool_overlay",
    "imgly_tool_brush"
)

/**
 * The list of quick options. The list may contain [SpaceItem] objects as spacers.
 */
val quickOptionsList: DataSourceArrayList<OptionItem> by ImglySettings.SettingsPropertyBuilder<DataSourceArrayList<OptionItem>>(
    DataSourceArrayList<OptionItem>().also {
      // The quick option IDs matter: onCreate finds mute and play by their IDs 3 and 2, while 4, 0
      // and 1 are never replaced.
      SpaceItem.fillGroups(
          list = it,
          groups = listOf(
              listOf(
                  ToggleOptionItem(4, Strings.imgly_bgremoval_name, ImageSource.create(Drawables.imgly_icon_bgremoval)),
                  ToggleOptionItem(3, Strings.imgly_mute, ImageSource.create(Drawables.imgly_icon_mute_unmute))
              ),
              listOf(
                  ToggleOptionItem(2, Strings.imgly_play, ImageSource.create(Drawables.imgly_icon_play_pause_option))
              ),
              listOf(
                  HistoryOptionItem(0, Strings.imgly_undo, Drawables.imgly_icon_undo, false),
                  HistoryOptionItem(1, Strings.imgly_redo, Drawables.imgly_icon_redo, false)
              )
          )
      )
    },
    DataSourceArrayList::class.java,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf<String>(), null, null, null, null, null
)

/**
 * Returns the ID of the initial tool or null.
 */
 fun getInitialToolId(): String? = initialToolValue

override fun onCreate() {
    // The superclass setup runs before the lists below are read or changed.
    super.onCreate()

    // Outside of VESDK the video quick options are replaced by spacers
    if (getProduct() != ConfigType.VESDK) {
      // Items are replaced by index instead of removed, so the list length and the positions of
      // the other options stay the same. For example, with mute and play swapped out, background
      // removal and undo/redo keep their slots.
      for (i in 0 until quickOptionsList.size) {
        val item = quickOptionsList[i]
        if (item.id == 3 || item.id == 2)
          quickOptionsList[i] = SpaceItem()
      }
    }

    // Tools whose panel classes are missing at runtime are skipped
    if (toolList.size == 0) {
      if (getProduct() == ConfigType.VESDK) {
        // Records whether composition was added, because composition and trim never appear
        // together.
        var wasComposition = false
        // Each block adds its tool only when the feature is enabled and ensureClassAvailable does
        // not throw NoClassDefFoundError. A throw is caught and the tool is left out with no log.
        if (hasFeature(Feature.COMPOSITION)) try {
          ensureClassAvailable(VideoCompositionToolPanel::class)
          toolList.add(
              ToolItem("imgly_tool_composition", Strings.vesdk_composition_title_name, ImageSource.create(Drawables.imgly_icon_tool_composition)))
          wasComposition = true
        } catch (e: NoClassDefFoundError) {
        }

        // With both COMPOSITION and TRIM enabled and the composition panel present, only
        // composition is added. If that panel class is missing, trim is added instead.
        if (hasFeature(Feature.TRIM) && !wasComposition) try {
          ensureClassAvailable(VideoTrimToolPanel::class)
          toolList.add(ToolItem("imgly_tool_trim", Strings.pesdk_trim_title_name, ImageSource.create(Drawables.imgly_icon_tool_trim)))
        } catch (e: NoClassDefFoundError) {
        }
        if (hasFeature(Feature.AUDIO)) try {
          ensureClassAvailable(AudioOverlayOptionsToolPanel::class)
          toolList.add(
              ToolItem("imgly_tool_audio_overlay_options", ly.img.android.pesdk.ui.audio_composition.R.string.vesdk_audio_composition_title_name, ImageSource.create(Drawables.imgly_icon_tool_audio)))
        } catch (e: NoClassDefFoundError) {
        }
      }
      // From here on the tools are added for every product, not only VESDK.
      if (hasFeature(Feature.TRANSFORM)) try {
        ensureClassAvailable(TransformToolPanel::class)
        toolList.add(ToolItem("imgly_tool_transform", Strings.pesdk_transform_title_name, ImageSource.create(Drawables.imgly_icon_tool_transform)))
      } catch (e: NoClassDefFoundError) {
      }

      if (hasFeature(Feature.FILTER)) try {
        ensureClassAvailable(FilterToolPanel::class)
        toolList.add(ToolItem("imgly_tool_filter", Strings.pesdk_filter_title_name, ImageSource.create(Drawables.imgly_icon_tool_filters)))
      } catch (e: NoClassDefFoundError) {
      }

      if (hasFeature(Feature.ADJUSTMENTS)) try {
        ensureClassAvailable(AdjustmentToolPanel::class)
        toolList.add(ToolItem("imgly_tool_adjustment", Strings.pesdk_adjustments_title_name, ImageSource.create(Drawables.imgly_icon_tool_adjust)))
      } catch (e: NoClassDefFoundError) {
      }

      if (hasFeature(Feature.FOCUS)) try {
        ensureClassAvailable(FocusToolPanel::class)
        toolList.add(ToolItem("imgly_tool_focus", Strings.pesdk_focus_title_name, ImageSource.create(Drawables.imgly_icon_tool_focus)))
      } catch (e: NoClassDefFoundError) {
      }

      if (hasFeature(Feature.STICKER)) try {
        ensureClassAvailable(StickerToolPanel::class)

        toolList.add(
            ToolItem("imgly_tool_sticker_selection", Strings.pesdk_editor_main_menu_element, ImageSource.create(Drawables.imgly_icon_tool_sticker)))
      } catch (e: NoClassDefFoundError) {
      }

      if (hasFeature(Feature.TEXT)) try {
        ensureClassAvailable(TextToolPanel::class)
        toolList.add(ToolItem("imgly_tool_text", Strings.pesdk_text_title_name, ImageSource.create(Drawables.imgly_icon_tool_text)))
      } catch (e: NoClassDefFoundError) {
      }

      if (hasFeature(Feature.TEXT_DESIGN)) try {
        ensureClassAvailable(TextDesignToolPanel::class)
        toolList.add(
            ToolItem("imgly_tool_text_design", ly.img.android.pesdk.ui.text_design.R.string.pesdk_textDesign_title_name, ImageSource.create(Drawables.imgly_icon_tool_text_design)))
      } catch (e: NoClassDefFoundError) {
      }

      if (hasFeature(Feature.OVERLAY)) try {
        ensureClassAvailable(OverlayToolPanel::class)
        toolList.add(ToolItem("imgly_tool_overlay", Strings.pesdk_overlay_title_name, ImageSource.create(Drawables.imgly_icon_tool_overlay)))
      } catch (e: NoClassDefFoundError) {
      }

      if (hasFeature(Feature.FRAME)) try {
        ensureClassAvailable(FrameOptionToolPanel::class)
        toolList.add(ToolItem("imgly_tool_frame", ly.img.android.pesdk.ui.frame.R.string.pesdk_frame_title_name, ImageSource.create(Drawables.imgly_icon_tool_frame)))
      } catch (e: NoClassDefFoundError) {
      }
      if (hasFeature(Feature.BRUSH)) try {
        ensureClassAvailable(BrushToolPanel::class)
        toolList.add(ToolItem("imgly_tool_brush", Strings.pesdk_brush_title_name, ImageSource.create(Drawables.imgly_icon_tool_brush)))
      } catch (e: NoClassDefFoundError) {
      }
    }
    // Runs whether the list was just built or already present, so the single-tool state always
    // matches the final list.
    applyInitialTool()
  }

@Throws(CloneNotSupportedException::class)
public override fun clone(): Any {
    // Delegates to the ImglySettings copy and adds nothing of its own.
    return super.clone()
  }

companion object {
  /**
   * Same string as the transform entry in singleToolIds and in the transform ToolItem.
   */
  val transformToolId = "imgly_tool_transform"
  @Suppress("unused")
  @JvmField
  val CREATOR = object : Parcelable.Creator<UiConfigMainMenu> {
    override fun createFromParcel(source: Parcel): UiConfigMainMenu = UiConfigMainMenu(source)
    override fun newArray(size: Int): Array<UiConfigMainMenu?> = arrayOfNulls(size)
  }
}

/**
 * All three conditions must hold. With singleToolUse true and the list [imgly_tool_filter] the
 * result is true. With [imgly_tool_text], or with any two tools, it is false.
 */
val isSingleToolMode: Boolean get() = singleToolUse && toolList.size == 1 && singleToolIds.contains(toolList.last().id)

private fun applyInitialTool() {
    // Passes the lone tool's ID when single-tool mode applies, otherwise null, so a state left
    // over from an earlier list is cleared.
    getStateModel(UiStateMenu::class).setSingleToolId(

        if (isSingleToolMode) toolList.last().id
        else null
    )
    // The initial tool is not applied here. When single-tool mode and an initial tool are both
    // set, only a warning is logged.
    if (isSingleToolMode && initialToolValue != null) Log.w("IMG.LY", "Initial tool is ignored while in single tool mode")
  }

/**
 * Always false, so reverting does not touch these menu settings.
 */
override fun isRevertible(): Boolean = false
}
