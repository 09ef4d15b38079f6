/*
 * Task holding a brush panel and a call context. When run, it reads HistoryState from that context
 * and hands it to the panel's onHistoryChanged, so the state is fetched at run time.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

class BrushToolHistoryRunnable extends ThreadUtils.ThreadTask {
    final BrushToolPanel panel;
    final CallContext callContext;

    BrushToolHistoryRunnable(BrushToolPanel panel, CallContext callContext) {
        this.panel = panel;
        this.callContext = callContext;
    }

    @Override
    public void run() {
        panel.onHistoryChanged(callContext.getState(HistoryState.class));
    }
}
