/*
 * Task that, when run, calls onBackgroundRemovalSupportChanged on the captured sticker panel;
 * dispatchUpdate queues it for both the supported and unsupported events.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class StickerBackgroundRemovalRunnable extends ThreadUtils.ThreadTask {
    final StickerOptionToolPanel panel;

    StickerBackgroundRemovalRunnable(StickerOptionToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.onBackgroundRemovalSupportChanged();
    }
}
