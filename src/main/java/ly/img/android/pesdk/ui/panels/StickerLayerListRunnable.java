/*
 * Task that, when run, calls onLayerListChanged on the captured sticker panel; list changes and
 * selection changes both lead here.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class StickerLayerListRunnable extends ThreadUtils.ThreadTask {
    final StickerOptionToolPanel panel;

    StickerLayerListRunnable(StickerOptionToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.onLayerListChanged();
    }
}
