/*
 * Binds any panel item to a label and an image, found by fixed ids. Either view may be missing
 * from the layout. Each bind shows the item's name and thumbnail bitmap in whichever of the two
 * views exist.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ly.img.android.R;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.panels.item.PanelItem;

/**
 * Shows an item's name and thumbnail, where its layout has views for them.
 */
public class DefaultViewHolder extends ItemAdapter.ItemViewHolder<PanelItem, Object> {
    protected final TextView label;
    protected final ImageView image;

    public DefaultViewHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.imgly_item_label);
        image = itemView.findViewById(R.id.imgly_item_image);
    }

    @Override
    public void bindData(PanelItem item) {
        // findViewById gave null when the layout has no such view, so that part is skipped instead
        // of throwing.
        if (label != null) {
            label.setText(item.getName());
        }
        if (image != null) {
            image.setImageBitmap(item.getThumbnailBitmap());
        }
    }
}
