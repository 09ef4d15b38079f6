/*
 * Registers, at class initialization, one provider instance for each of twelve UI classes: the
 * UiState and UiStateMenu models, a color panel, a color view holder, six widgets, and a toolbar
 * button and container. Lookups go through the public map by exact Class, so each provider object
 * is shared by every caller and a subclass of a key finds nothing.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class UiRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        // The two state keys use providers from the uistate package rather than from their own
        // package.
        factories.put(
                ly.img.android.pesdk.ui.model.state.UiState.class,
                new uistate.UiStateHandler());
        factories.put(
                ly.img.android.pesdk.ui.model.state.UiStateMenu.class,
                new uistate.UiStateMenuHandler());
        factories.put(
                ly.img.android.pesdk.ui.panels.ColorOptionToolPanel.class,
                new ly.img.android.pesdk.ui.panels.ColorOptionStateHandler());
        factories.put(
                ly.img.android.pesdk.ui.viewholder.ColorViewHolder.class,
                new ly.img.android.pesdk.ui.viewholder.ColorViewHolderCalls());
        factories.put(
                ly.img.android.pesdk.ui.widgets.EditorRootView.class,
                new ly.img.android.pesdk.ui.widgets.EditorRootViewCalls());
        factories.put(
                ly.img.android.pesdk.ui.widgets.ImgLyTitleBar.class,
                new ly.img.android.pesdk.ui.widgets.ImgLyTitleBarCalls());
        factories.put(
                ly.img.android.pesdk.ui.widgets.ProgressView.class,
                new ly.img.android.pesdk.ui.widgets.ProgressViewCalls());
        factories.put(
                ly.img.android.pesdk.ui.widgets.ToolContainer.class,
                new ly.img.android.pesdk.ui.widgets.ToolContainerCalls());
        factories.put(
                ly.img.android.pesdk.ui.widgets.buttons.AcceptButton.class,
                new ly.img.android.pesdk.ui.widgets.buttons.AcceptButtonCalls());
        // ToolbarButton and ToolbarContainer, from the toolbar package, are keys distinct from the
        // AcceptButton and CancelButton entries, so each class gets its own provider even if one
        // extends another.
        factories.put(
                toolbar.ToolbarButton.class,
                new toolbar.ToolbarButtonCalls());
        factories.put(
                ly.img.android.pesdk.ui.widgets.buttons.CancelButton.class,
                new ly.img.android.pesdk.ui.widgets.buttons.CancelButtonCalls());
        factories.put(
                toolbar.ToolbarContainer.class,
                new toolbar.ToolbarContainerCalls());
    }

}
