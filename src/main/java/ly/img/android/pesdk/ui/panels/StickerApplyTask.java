/*
 * Bundles a StickerToolPanel and a sticker asset into a ThreadUtils.ThreadTask, so that running
 * the task hands the asset to that panel's applySticker.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.utils.ThreadUtils;

class StickerApplyTask extends ThreadUtils.ThreadTask {
    final StickerToolPanel panel;
    final ImageStickerAsset stickerConfig;

    StickerApplyTask(StickerToolPanel stickerToolPanel, ImageStickerAsset stickerConfig) {
        this.panel = stickerToolPanel;
        this.stickerConfig = stickerConfig;
    }

    @Override
    public void run() {
        panel.applySticker(stickerConfig);
    }
}
