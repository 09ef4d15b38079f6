package ly.img.android.pesdk.ui.viewholder;

import android.view.View;

/**
 * Shows the name of a blend mode.
 */
public class BlendModeViewHolder extends DefaultViewHolder {
    public BlendModeViewHolder(View itemView) {
        super(itemView);
    }
}
