/*
 * Task holding a sticker panel and a call context. When run, it fetches HistoryState from that
 * context and passes it to onHistoryChanged, so the state is read at run time.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

class StickerHistoryRunnable extends ThreadUtils.ThreadTask {
    final StickerOptionToolPanel panel;
    final CallContext callContext;

    StickerHistoryRunnable(StickerOptionToolPanel panel, CallContext callContext) {
        this.panel = panel;
        this.callContext = callContext;
    }

    @Override
    public void run() {
        panel.onHistoryChanged(callContext.getState(HistoryState.class));
    }
}
