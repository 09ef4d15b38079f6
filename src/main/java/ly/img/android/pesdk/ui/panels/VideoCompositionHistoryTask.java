/*
 * Defers a menu refresh of a VideoCompositionToolPanel. Its run method fetches HistoryState from
 * the stored context when it executes and passes it to onMenuChanged. Init uses it for history,
 * mute and playback events.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

class VideoCompositionHistoryTask extends ThreadUtils.ThreadTask {
    final VideoCompositionToolPanel panel;
    final CallContext context;

    VideoCompositionHistoryTask(VideoCompositionToolPanel panel, CallContext context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public void run() {
        panel.onMenuChanged(context.getStateModel(HistoryState.class));
    }
}
