/*
 * Task that, when run, calls onUndoRedo on the captured sticker panel; dispatchUpdate queues it
 * only for undo and redo.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class StickerPanelRefreshRunnable extends ThreadUtils.ThreadTask {
    final StickerOptionToolPanel panel;

    StickerPanelRefreshRunnable(StickerOptionToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.onUndoRedo();
    }
}
