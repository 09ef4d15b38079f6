/*
 * Exposes the library's R ids for the text tools' layouts and views as JvmField constants, which
 * Java code reads as plain static fields of LayoutIds and WidgetIds, with no getter call.
 */
package textui

import ly.img.android.R

/**
 * Layouts of the text tools.
 */
object LayoutIds {
  @JvmField val textToolPanel = R.layout.imgly_panel_tool_text
  @JvmField val textOptionToolPanel = R.layout.imgly_panel_tool_text_options
  @JvmField val imgly_panel_tool_text_font_options = R.layout.imgly_panel_tool_text_font_options
}

/**
 * Views of the text tools.
 */
object WidgetIds {
  @JvmField val textInput = R.id.imgly_text_input
  @JvmField val textContainer = R.id.imgly_text_container
  @JvmField val scrollView = R.id.imgly_text_scroll_view
  @JvmField val quickOptionList = R.id.imgly_quick_option_list
  @JvmField val expandView = R.id.imgly_expand_view
  @JvmField val styleList = R.id.imgly_style_list
}
