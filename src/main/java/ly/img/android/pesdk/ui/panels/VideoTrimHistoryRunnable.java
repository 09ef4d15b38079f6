/*
 * Task holding a trim panel and a call context. When run, it reads HistoryState from the context
 * and passes it to onMenuChanged, whether the task was queued for history, mute, or video start
 * and stop events.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

class VideoTrimHistoryRunnable extends ThreadUtils.ThreadTask {
    final VideoCompositionTrimToolPanel panel;
    final CallContext callContext;

    VideoTrimHistoryRunnable(VideoCompositionTrimToolPanel panel, CallContext callContext) {
        this.panel = panel;
        this.callContext = callContext;
    }

    @Override
    public void run() {
        panel.onMenuChanged(callContext.getState(HistoryState.class));
    }
}
