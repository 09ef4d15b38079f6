package toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * A button of the editor's title bar; while attached it is bound to the editor's StateHandler.
 */
public class ToolbarButton extends AppCompatImageButton {
    private StateHandler stateHandler;

    public ToolbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateHandler getStateHandler() {
        return stateHandler;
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
