/*
 * Wraps one updateSliderValue call on a TransformToolPanel as a ThreadTask, which init posts for
 * the horizontal-flip event.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class TransformFlipTask extends ThreadUtils.ThreadTask {
    final TransformToolPanel panel;

    TransformFlipTask(TransformToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.updateSliderValue();
    }
}
