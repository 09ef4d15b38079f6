/*
 * Tracks the title of the tool that is open and keeps registries of panels and titles that every
 * UiState shares through the companion. updateTitle stores only the current tool's id, and
 * getTitle looks that id up in the title accessor on each call, so a title added later with
 * addTitle is still found. The companion's init block registers a Panel for each toolPanels entry
 * whose class can be loaded, so hasPanel tells which tools exist at run time.
 */
package ly.img.android.pesdk.ui.model.state

import assetconfig.ConfigAccessor
import config.Panel
import config.Title

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.ui.panels.AbstractToolPanel

class UiState : ImglyState() {

  /**
   * Stays null until updateTitle runs, so getTitle returns null before then.
   */
  private var titleId: String? = null
  fun getTitle(): Title? = titleId?.let { titleAccessor.findById(it) }

  fun updateTitle(menuState: UiStateMenu) {
    // Only the id is kept; the Title object is looked up when getTitle is called.
    titleId = menuState.currentTool.id
  }

  companion object {
    private var titleAccessor = ConfigAccessor(Title::class.java)

    private var panelAccessor = ConfigAccessor(Panel::class.java)

    /**
     * The panel class of each tool id the configs open.
     */
    private val toolPanels = mapOf(
        UiStateMenu.MAIN_MENU_TOOL_ID to "ly.img.android.pesdk.ui.panels.MenuToolPanel",
        "imgly_tool_transform" to "ly.img.android.pesdk.ui.panels.TransformToolPanel",
        "imgly_tool_filter" to "ly.img.android.pesdk.ui.panels.FilterToolPanel",
        "imgly_tool_adjustment" to "ly.img.android.pesdk.ui.panels.AdjustmentToolPanel",
        "imgly_tool_focus" to "ly.img.android.pesdk.ui.panels.FocusToolPanel",
        "imgly_tool_overlay" to "ly.img.android.pesdk.ui.panels.OverlayToolPanel",
        "imgly_tool_brush" to "ly.img.android.pesdk.ui.panels.BrushToolPanel",
        "imgly_tool_brush_color" to "ly.img.android.pesdk.ui.panels.BrushColorToolPanel",
        "imgly_tool_frame" to "ly.img.android.pesdk.ui.panels.FrameOptionToolPanel",
        "imgly_tool_text" to "ly.img.android.pesdk.ui.panels.TextToolPanel",
        "imgly_tool_text_options" to "ly.img.android.pesdk.ui.panels.TextOptionToolPanel",
        "imgly_tool_text_font" to "ly.img.android.pesdk.ui.panels.TextFontOptionToolPanel",
        "imgly_tool_text_foreground_color" to "ly.img.android.pesdk.ui.panels.TextForegroundColorToolPanel",
        "imgly_tool_text_background_color" to "ly.img.android.pesdk.ui.panels.TextBackgroundColorToolPanel",
        "imgly_tool_text_design" to "ly.img.android.pesdk.ui.panels.TextDesignToolPanel",
        "imgly_tool_sticker_selection" to "ly.img.android.pesdk.ui.panels.StickerToolPanel",
        "imgly_tool_sticker_options" to "ly.img.android.pesdk.ui.panels.StickerOptionToolPanel",
        "imgly_tool_sticker_solid_color" to "ly.img.android.pesdk.ui.panels.StickerSolidColorToolPanel",
        "imgly_tool_sticker_colorize" to "ly.img.android.pesdk.ui.panels.StickerColorizeToolPanel",
        "imgly_tool_composition" to "ly.img.android.pesdk.ui.panels.VideoCompositionToolPanel",
        "imgly_tool_composition_trim" to "ly.img.android.pesdk.ui.panels.VideoCompositionTrimToolPanel",
        "imgly_tool_trim" to "ly.img.android.pesdk.ui.panels.VideoTrimToolPanel",
        "imgly_tool_audio_overlay_options" to "ly.img.android.pesdk.ui.panels.AudioOverlayOptionsToolPanel",
        "imgly_tool_sprite_duration" to "ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel"
    )

    /**
     * Runs once, when the companion is first loaded, so the panels are registered before any of
     * its methods returns.
     */
    init {
      // A panel whose module is absent at run time is left out.
      for ((id, className) in toolPanels) try {
        // asSubclass throws ClassCastException if the loaded class does not extend
        // AbstractToolPanel; only ClassNotFoundException is caught here.
        addPanel(Panel(id, Class.forName(className).asSubclass(AbstractToolPanel::class.java)))
      } catch (e: ClassNotFoundException) {
      }
    }

    @JvmStatic
    fun addPanel(panel: Panel): ConfigAccessor<Panel> = panelAccessor.add(panel)

    @JvmStatic
    fun addTitle(title: Title): ConfigAccessor<Title> = titleAccessor.add(title)

    /**
     * The result is cast to a non-null Panel, so an id with no registered panel ends in an
     * exception rather than null; hasPanel checks first.
     */
    fun getPanel(id: String): Panel = panelAccessor.findById(id) as Panel

    fun hasPanel(id: String): Boolean = panelAccessor.findById(id) != null
  }
}
