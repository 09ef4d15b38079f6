/*
 * Turns a space item into a blank, non-clickable gap. Each bind sets the gap's width to the item's
 * pixel width.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;

import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.panels.item.SpaceItem;

/**
 * An empty gap as wide as its item.
 */
public class SpaceFillViewHolder extends ItemAdapter.ItemViewHolder<SpaceItem, Object> {

    public SpaceFillViewHolder(View itemView) {
        super(itemView);
        // Clears any click listener and clickability on the view, so a tap on the gap does
        // nothing.
        itemView.setOnClickListener(null);
        itemView.setClickable(false);
    }

    @Override
    protected void bindData(SpaceItem item) {
        itemView.getLayoutParams().width = item.getPixelWidth();
        // The width was changed on the existing layout params, so a new layout pass is requested
        // to apply it.
        itemView.requestLayout();
    }
}
