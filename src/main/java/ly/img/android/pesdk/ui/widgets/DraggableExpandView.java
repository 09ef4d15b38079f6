package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A sheet that the user drags up to expand and down to collapse it to its top part.
 */
public class DraggableExpandView extends FrameLayout {
    private float dragStartY;
    private float dragStartTranslation;

    public DraggableExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The height the collapsed sheet keeps in view.
     */
    protected float getCollapsedHeight() {
        return getChildCount() > 0 ? getChildAt(0).getTop() + getChildAt(0).getHeight() / 3f : getHeight() / 3f;
    }

    public void collapse() {
        animate().translationY(getHeight() - getCollapsedHeight()).start();
    }

    public void expand() {
        animate().translationY(0f).start();
    }

    /**
     * Moves the sheet out of view.
     */
    public void close() {
        animate().translationY(getHeight()).start();
    }

    /**
     * Takes a vertical drag from the list in the sheet while the sheet is not fully open, and a
     * drag down while the list is at its top.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onTouchEvent(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getRawY() - dragStartY;
            return Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && (getTranslationY() > 0 || dy > 0 && !getChildAt(0).canScrollVertically(-1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getRawY();
                dragStartTranslation = getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(Math.max(0f, Math.min(getHeight() - getCollapsedHeight(), dragStartTranslation + event.getRawY() - dragStartY)));
                return true;
            case MotionEvent.ACTION_UP:
                if (getTranslationY() > (getHeight() - getCollapsedHeight()) / 2f) {
                    collapse();
                } else {
                    expand();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
