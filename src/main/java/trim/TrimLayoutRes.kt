/*
 * Points the trim tool panel's layout id at the library's layout.
 */
package trim

import ly.img.android.R

object TrimLayoutRes {
  @JvmField val trimToolPanel = R.layout.imgly_panel_tool_trim
}
