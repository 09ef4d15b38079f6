/*
 * Task that, when run, tells the captured brush panel that the brush color changed by calling
 * onBrushColorChanged.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class BrushToolColorRunnable extends ThreadUtils.ThreadTask {
    final BrushToolPanel panel;

    BrushToolColorRunnable(BrushToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.onBrushColorChanged();
    }
}
