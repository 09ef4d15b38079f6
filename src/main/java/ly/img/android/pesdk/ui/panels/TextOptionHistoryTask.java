/*
 * Defers an undo/redo refresh of a TextOptionToolPanel. Its run method fetches HistoryState from
 * the stored CallContext when it runs, not when it is built, and hands it to updateUndoRedoStates.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

class TextOptionHistoryTask extends ThreadUtils.ThreadTask {
    final TextOptionToolPanel panel;
    final CallContext context;

    TextOptionHistoryTask(TextOptionToolPanel panel, CallContext context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public void run() {
        panel.updateUndoRedoStates(context.getStateModel(HistoryState.class));
    }
}
