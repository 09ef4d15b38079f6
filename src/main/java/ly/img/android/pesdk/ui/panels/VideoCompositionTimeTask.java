/*
 * Wraps one updateTimeLabels call on a VideoCompositionToolPanel as a ThreadTask, which init posts
 * for presentation-time and trim-time events.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class VideoCompositionTimeTask extends ThreadUtils.ThreadTask {
    final VideoCompositionToolPanel panel;

    VideoCompositionTimeTask(VideoCompositionToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.updateTimeLabels();
    }
}
