/*
 * Task that, when run, calls onLayerListChanged on the captured brush panel, which refreshes it
 * from the layer list.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class BrushToolLayerRunnable extends ThreadUtils.ThreadTask {
    final BrushToolPanel panel;

    BrushToolLayerRunnable(BrushToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.onLayerListChanged();
    }
}
