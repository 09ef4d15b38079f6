package metadata;

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;

/**
 * The sticker tool as a sticker's details dialog sees it.
 */
public interface MetadataListener {
    /**
     * Puts the sticker, with the details the user gave, on the image.
     */
    void applySticker(ImageStickerAsset stickerConfig);
}
