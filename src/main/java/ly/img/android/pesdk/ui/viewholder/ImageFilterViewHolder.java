package ly.img.android.pesdk.ui.viewholder;

import android.view.View;

/**
 * Shows an filter item's thumbnail.
 */
public class ImageFilterViewHolder extends DefaultViewHolder {
    public ImageFilterViewHolder(View itemView) {
        super(itemView);
    }
}
