package blendres

import ly.img.android.R

/**
 * Layout of a blend mode item.
 */
object BlendLayouts {
  @JvmField val blend_mode_item = R.layout.imgly_list_item_blend_mode
}
