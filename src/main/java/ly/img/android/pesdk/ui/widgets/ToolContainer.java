package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import ly.img.android.pesdk.backend.views.abstracts.UiContainerLayout;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

/**
 * Holds the views of the open tool panels, the active one on top.
 */
public class ToolContainer extends UiContainerLayout {

    public ToolContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Attaches the panels of the tool stack that are not attached yet; leaving panels detach
     * themselves.
     */
    public void updateToolStack(UiStateMenu menuState) {
        for (AbstractToolPanel panel : menuState.getPanels()) {
            if (!panel.isAttached()) {
                panel.attach(this);
            }
        }
        setVisibility(menuState.isMenuVisible() ? VISIBLE : INVISIBLE);
    }
}
