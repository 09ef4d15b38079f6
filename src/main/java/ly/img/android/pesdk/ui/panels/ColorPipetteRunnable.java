/*
 * Task that, when run, calls setPipetteColor on the captured color panel without passing any color
 * value.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class ColorPipetteRunnable extends ThreadUtils.ThreadTask {
    final ColorOptionToolPanel panel;

    ColorPipetteRunnable(ColorOptionToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.setPipetteColor();
    }
}
