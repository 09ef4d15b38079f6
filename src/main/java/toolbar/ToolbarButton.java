/*
 * An image button for the editor's title bar that draws its content description as a small centred
 * label along its bottom edge, coloured to match its drawable state. On attach it finds the
 * StateHandler through its context and registers itself; on detach it unregisters. getStateHandler
 * returns null until the first attach.
 */
package toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageButton;

import ly.img.android.R;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * A button of the editor's title bar; while attached it is bound to the editor's StateHandler.
 * Below its icon it shows its word, its content description.
 */
public class ToolbarButton extends AppCompatImageButton {
    private StateHandler stateHandler;
    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ToolbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        wordPaint.setTextAlign(Paint.Align.CENTER);
        // 10 sp is converted to pixels with the display metrics, so the label follows the user's
        // font scale.
        wordPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public StateHandler getStateHandler() {
        return stateHandler;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word != null) {
            // The colour is looked up on every draw for the current drawable state, so a pressed
            // or disabled button draws its label in the matching colour; 0 is the fallback when no
            // state matches.
            wordPaint.setColor(getResources().getColorStateList(R.color.imgly_option_label, null).getColorForState(getDrawableState(), 0));
            // Centred on the width; subtracting the paint's descent puts the baseline so that the
            // lowest descender just reaches the bottom edge.
            canvas.drawText(word.toString(), getWidth() / 2f, getHeight() - wordPaint.descent(), wordPaint);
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
