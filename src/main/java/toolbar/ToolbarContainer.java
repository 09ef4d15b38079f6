package toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * The row of the title bar that holds its buttons; while attached it is bound to the editor's
 * StateHandler.
 */
public class ToolbarContainer extends LinearLayout {
    private StateHandler stateHandler;

    public ToolbarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonsEnabled(boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        stateHandler = StateHandler.findInViewContext(getContext());
        stateHandler.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        stateHandler.unregister(this);
        super.onDetachedFromWindow();
    }
}
