/*
 * Wraps one history refresh of an AdjustmentToolPanel as a ThreadTask. Its run method reads the
 * HistoryState model from the stored CallContext and passes it to onHistoryChanged.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

class AdjustmentHistoryTask extends ThreadUtils.ThreadTask {
    final AdjustmentToolPanel panel;
    final CallContext context;

    AdjustmentHistoryTask(AdjustmentToolPanel panel, CallContext context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public void run() {
        panel.onHistoryChanged(context.getStateModel(HistoryState.class));
    }
}
