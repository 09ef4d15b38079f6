/*
 * Wraps a single updateLayerStates call on a TextOptionToolPanel as a ThreadTask, which init
 * queues through runOnMainThread.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class TextOptionLayerListTask extends ThreadUtils.ThreadTask {
    final TextOptionToolPanel panel;

    TextOptionLayerListTask(TextOptionToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.updateLayerStates();
    }
}
