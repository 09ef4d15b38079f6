package stickerfragment;

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;

/**
 * The sticker tool as its custom pages see it.
 */
public interface StickerPanelListener {
    /**
     * Puts the sticker on the image, or into the selected sticker layer.
     */
    void applySticker(ImageStickerAsset stickerConfig);
}
