/*
 * Defers scheduling of the tool-stack update. Its run method passes the stored panel and
 * TextOptionPanelCalls.toolStackCallback to context.scheduleCall with 30 as the first argument, as
 * onToolStackChanged does.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;

import ly.img.android.pesdk.utils.ThreadUtils;

class TextOptionToolStackTask extends ThreadUtils.ThreadTask {
    final CallContext context;
    final TextOptionToolPanel panel;

    TextOptionToolStackTask(CallContext context, TextOptionToolPanel panel) {
        this.context = context;
        this.panel = panel;
    }

    @Override
    public void run() {
        context.scheduleCall(30, panel, TextOptionPanelCalls.toolStackCallback);
    }
}
