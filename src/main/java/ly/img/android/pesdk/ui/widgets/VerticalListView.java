/*
 * Reuses all of HorizontalListView and changes only the orientation its getOrientation hook
 * reports.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertically scrolling list of items.
 */
public class VerticalListView extends HorizontalListView {

    public VerticalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning VERTICAL here is the one behaviour that differs from the parent list.
     */
    @Override
    protected int getOrientation() {
        return LinearLayoutManager.VERTICAL;
    }
}
