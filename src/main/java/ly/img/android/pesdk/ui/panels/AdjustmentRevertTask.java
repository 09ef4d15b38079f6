package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Main-thread replay of a revert of the colour adjustments.
 */
class AdjustmentRevertTask extends ThreadUtils.ThreadTask {
    final AdjustmentToolPanel panel;

    AdjustmentRevertTask(AdjustmentToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.onStateReverted();
    }
}
