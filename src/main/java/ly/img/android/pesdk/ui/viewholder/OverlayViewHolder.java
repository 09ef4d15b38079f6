package ly.img.android.pesdk.ui.viewholder;

import android.view.View;

/**
 * Shows an overlay item's thumbnail.
 */
public class OverlayViewHolder extends DefaultViewHolder {
    public OverlayViewHolder(View itemView) {
        super(itemView);
    }
}
