/*
 * Task that, when run, does not update the panel itself. Instead it schedules toolStackMenuCall
 * for the panel through the captured context, passing 30 as schedule's first argument.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;

import ly.img.android.pesdk.utils.ThreadUtils;

class StickerSelectionRunnable extends ThreadUtils.ThreadTask {
    final CallContext callContext;
    final StickerOptionToolPanel panel;

    StickerSelectionRunnable(CallContext callContext, StickerOptionToolPanel panel) {
        this.callContext = callContext;
        this.panel = panel;
    }

    @Override
    public void run() {
        callContext.schedule(30, panel, StickerOptionStateHandler.toolStackMenuCall);
    }
}
