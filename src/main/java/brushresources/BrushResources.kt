package brushresources

import ly.img.android.R

/**
 * Names of the brush tool's options.
 */
object LabelIds {
  @JvmField val deleteLabel = R.string.imgly_option_delete
  @JvmField val toFrontLabel = R.string.imgly_option_to_front
  @JvmField val firstImageLabel = R.string.imgly_brush_first_image_label
  @JvmField val secondImageLabel = R.string.imgly_brush_second_image_label
}

/**
 * Icons of the brush tool's options.
 */
object AssetIds {
  @JvmField val imageAsset = R.drawable.imgly_icon_brush_image_asset
}
