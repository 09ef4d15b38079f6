/*
 * Binds a colour option to a single swatch view. The swatch is looked up once by id in the
 * constructor. Each bind paints the swatch's background with the colour from the item's colour
 * config.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;

import ly.img.android.R;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.panels.item.ColorOptionItem;

/**
 * Shows a colour swatch.
 */
public class ColorViewHolder extends ItemAdapter.ItemViewHolder<ColorOptionItem, Object> {
    private final View swatch;

    public ColorViewHolder(View itemView) {
        super(itemView);
        swatch = itemView.findViewById(R.id.imgly_item_image);
    }

    @Override
    protected void bindData(ColorOptionItem item) {
        swatch.setBackgroundColor(item.getColorConfig().getColor());
    }
}
