package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import assetconfig.ConfigAccessor;
import ly.img.android.pesdk.backend.model.config.CropPreset;

/**
 * An item named by the asset of its id.
 */
public abstract class NamedItem extends IdentifiedItem {

    protected NamedItem(String id) {
        super(id);
    }

    protected NamedItem(Parcel in) {
        super(in);
    }

    /**
     * @return the name to show, which may be built from the crop preset of the item's id
     */
    public String getDisplayName(ConfigAccessor<CropPreset> cropAspectMap) {
        return getName();
    }
}
