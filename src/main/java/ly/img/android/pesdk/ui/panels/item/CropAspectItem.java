/*
 * Describes one crop ratio entry, drawn with the crop item layout by CropViewHolder. Its text
 * either comes from a string resource given at construction or is built lazily from the crop
 * preset that the item's id looks up. getDisplayName keeps the built text with setName, so the
 * ratio string is built only until a name is set.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import app.AppContext;
import assetconfig.ConfigAccessor;
import cropresources.CropLayouts;
import ly.img.android.pesdk.backend.model.config.CropPreset;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.viewholder.CropViewHolder;

/**
 * A crop aspect of the transform tool, by the id of its crop preset.
 */
public class CropAspectItem extends NamedItem {
    public static final Parcelable.Creator<CropAspectItem> CREATOR = new Parcelable.Creator<CropAspectItem>() {
        @Override
        public CropAspectItem createFromParcel(Parcel source) {
            return new CropAspectItem(source);
        }

        @Override
        public CropAspectItem[] newArray(int size) {
            return new CropAspectItem[size];
        }
    };

    /**
     * An aspect named by its ratio, like "16 : 9".
     */
    public CropAspectItem(String id) {
        super(id);
    }

    public CropAspectItem(String id, int nameRes) {
        this(id);
        // Resolves the resource at once through the app context, so a later getDisplayName keeps
        // this name and never builds a ratio string.
        setName(AppContext.getContext().getString(nameRes));
    }

    protected CropAspectItem(Parcel in) {
        super(in);
    }

    @Override
    public int getLayout() {
        return CropLayouts.cropItem;
    }

    @Override
    public Class<? extends ItemAdapter.BaseViewHolder> getViewHolderClass() {
        return CropViewHolder.class;
    }

    @Override
    public String getDisplayName(ConfigAccessor<CropPreset> cropAspectMap) {
        CropPreset preset = getConfig(cropAspectMap);
        // Example: with no name and a preset of width 16 and height 9, the name becomes "16 : 9"
        // and is kept for later calls; if the preset is absent, the name stays null and null is
        // returned.
        if (getName() == null && preset != null) {
            setName(preset.getAspectWidth() + " : " + preset.getAspectHeight());
        }
        return getName();
    }
}
