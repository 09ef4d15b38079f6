package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import segmentation.SegmentationState

/**
 * Whether the segmentation can remove the image's background; a known answer is told as
 * "BackgroundRemovalState.IS_SUPPORTED" or "BackgroundRemovalState.IS_UNSUPPORTED".
 */
class BackgroundRemovalState : ImglyState() {
  var support = SegmentationState.UNKNOWN
    set(value) {
      field = value
      when (value) {
        SegmentationState.YES -> markChanged("BackgroundRemovalState.IS_SUPPORTED")
        SegmentationState.NO -> markChanged("BackgroundRemovalState.IS_UNSUPPORTED")
        else -> {}
      }
    }
}
