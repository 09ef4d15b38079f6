package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * A layout of the editor's user interface: while it is attached to a window it is bound to the
 * editor's StateHandler and gets the events its provider names.
 */
public class UiContainerLayout extends FrameLayout {
    private StateHandler stateHandler;

    public UiContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateHandler getStateHandler() {
        return stateHandler;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        stateHandler = StateHandler.findInViewContext(getContext());
        onStateHandlerAttached(stateHandler);
        stateHandler.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        stateHandler.unregister(this);
        onStateHandlerDetached(stateHandler);
        super.onDetachedFromWindow();
    }

    protected void onStateHandlerAttached(StateHandler stateHandler) {
    }

    protected void onStateHandlerDetached(StateHandler stateHandler) {
    }
}
