package ly.img.android.pesdk.backend.layer

/**
 * Registry key of the crop layer (BackendStateRegistry maps it to e0_2, whose readable twin
 * TransformLayerCalls routes to CropLayer). Until CropLayer joins this key, it holds the stroke
 * width in dp that ui.edge draws the frame with: CropLayer.cornerStrokeWidth.
 */
object n0_2 {
  @JvmField
  var w = 2f
}
