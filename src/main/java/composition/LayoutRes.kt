/*
 * Holds the layout ids of the composition panel and its trim panel.
 */
package composition

import ly.img.android.R

object LayoutRes {
  @JvmField val compositionToolPanel = R.layout.imgly_panel_tool_composition
  @JvmField val compositionTrimToolPanel = R.layout.imgly_panel_tool_composition_trim
}
