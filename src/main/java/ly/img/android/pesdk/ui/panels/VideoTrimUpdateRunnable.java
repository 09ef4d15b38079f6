/*
 * Task that, when run, calls updateTimeLabels on the captured trim panel for presentation time and
 * trim start or end events.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class VideoTrimUpdateRunnable extends ThreadUtils.ThreadTask {
    final VideoCompositionTrimToolPanel panel;

    VideoTrimUpdateRunnable(VideoCompositionTrimToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.updateTimeLabels();
    }
}
