/*
 * Task that, when run, calls onStickerColorChanged on the captured sticker panel; the colorize and
 * solid color events both queue it.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class StickerColorRunnable extends ThreadUtils.ThreadTask {
    final StickerOptionToolPanel panel;

    StickerColorRunnable(StickerOptionToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.onStickerColorChanged();
    }
}
