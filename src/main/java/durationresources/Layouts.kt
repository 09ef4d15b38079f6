/*
 * Exposes the sprite duration panel layout id for Java callers.
 */
package durationresources

import ly.img.android.R

object Layouts {
  @JvmField val spriteDurationPanel = R.layout.imgly_panel_tool_sprite_duration
}
