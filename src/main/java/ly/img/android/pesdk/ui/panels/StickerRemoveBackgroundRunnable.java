/*
 * Task that, when run, calls onRemoveBackground on the captured sticker panel after a
 * REMOVE_BACKGROUND event.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class StickerRemoveBackgroundRunnable extends ThreadUtils.ThreadTask {
    final StickerOptionToolPanel panel;

    StickerRemoveBackgroundRunnable(StickerOptionToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.onRemoveBackground();
    }
}
