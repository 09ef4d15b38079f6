package transformui

import ly.img.android.R

/**
 * Layout of the transform tool.
 */
object TransformLayouts {
  @JvmField val transformToolPanel = R.layout.imgly_panel_tool_transform
}

/**
 * Views of the transform tool.
 */
object TransformIds {
  @JvmField val angleSlider = R.id.imgly_angle_slider
  @JvmField val flipHorizontal = R.id.imgly_flip_horizontal
  @JvmField val flipVertical = R.id.imgly_flip_vertical
}

/**
 * Icons of the transform tool.
 */
object TransformDrawables {
  @JvmField val flipHorizontal = R.drawable.imgly_icon_flip_horizontal
  @JvmField val flipVertical = R.drawable.imgly_icon_flip_vertical
}
