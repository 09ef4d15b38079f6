/*
 * Binds a named crop item to a label. The label text is the item's display name, resolved against
 * the crop preset registry of the asset config that the editor's StateHandler holds. The bound
 * item is kept for the click handler. Clicking an already selected toggle aspect item first
 * switches it to its next form and then runs the base click handling.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import ly.img.android.R;
import ly.img.android.pesdk.backend.model.config.CropPreset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.panels.item.NamedItem;
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem;

/**
 * Shows a crop aspect by its name; a click on the selected aspect that has a portrait and a
 * landscape form switches to the other form.
 */
public class CropViewHolder extends ItemAdapter.ItemViewHolder<NamedItem, Object> {
    private final TextView label;
    private NamedItem item;

    public CropViewHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.imgly_item_label);
    }

    @Override
    protected void bindData(NamedItem item) {
        this.item = item;
        AssetConfig assetConfig = StateHandler.findInViewContext(itemView.getContext()).getStateModel(AssetConfig.class);
        label.setText(item.getDisplayName(assetConfig.getAssetRegistry(CropPreset.class)));
    }

    @Override
    public void onClick(View view) {
        // Only a toggle item whose view is already selected switches. A first click on it, or any
        // click on another item, goes straight to the base handling.
        if (item instanceof ToggleAspectItem && itemView.isSelected()) {
            ((ToggleAspectItem) item).selectNext();
        }
        // Runs after the switch, so the base handling sees the item in its new form.
        super.onClick(view);
    }
}
