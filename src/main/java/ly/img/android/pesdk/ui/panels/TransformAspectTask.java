/*
 * Wraps one updateAspectSelection call on a TransformToolPanel as a ThreadTask, which
 * TransformPanelCalls.init posts.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class TransformAspectTask extends ThreadUtils.ThreadTask {
    final TransformToolPanel panel;

    TransformAspectTask(TransformToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.updateAspectSelection();
    }
}
