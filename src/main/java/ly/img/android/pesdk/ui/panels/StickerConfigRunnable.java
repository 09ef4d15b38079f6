/*
 * Task that, when run, calls onStickerConfigChanged on the captured sticker panel after a sticker
 * configuration event.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class StickerConfigRunnable extends ThreadUtils.ThreadTask {
    final StickerOptionToolPanel panel;

    StickerConfigRunnable(StickerOptionToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.onStickerConfigChanged();
    }
}
