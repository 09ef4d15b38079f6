package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * What the sticker tool shows: the chosen category tab, and the sticker whose details dialog is
 * open.
 */
class UiStateSticker : ImglyState() {
  var selectedIndex = 0

  var stickerConfig: ImageStickerAsset? = null
}
