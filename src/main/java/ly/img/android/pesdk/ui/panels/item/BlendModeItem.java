package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.constant.BlendMode;
import blendres.BlendLayouts;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.viewholder.BlendModeViewHolder;

/**
 * An item for one blend mode; the mode's enum name is its identifier.
 */
public class BlendModeItem extends IdentifiedItem {
    public static final Parcelable.Creator<BlendModeItem> CREATOR = new Parcelable.Creator<BlendModeItem>() {
        @Override
        public BlendModeItem createFromParcel(Parcel in) {
            return new BlendModeItem(in);
        }

        @Override
        public BlendModeItem[] newArray(int size) {
            return new BlendModeItem[size];
        }
    };
    protected BlendMode blendMode;

    /**
     * Creats a new Item
     *
     * @param blendMode The value to provide within this item
     */
    public BlendModeItem(int textResId, BlendMode blendMode) {
        // blendMode must be non-null, since its name() becomes the identifier.
        super(blendMode.name(), textResId);
        this.blendMode = blendMode;
    }

    /* parcel constructor */
    protected BlendModeItem(Parcel in) {
        super(in);
        int tmpBlendMode = in.readInt();
        // -1 decodes to null. Ordinals tie the parcel to the declaration order of BlendMode.
        blendMode = tmpBlendMode == -1 ? null : BlendMode.values()[tmpBlendMode];
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    /**
     * Implement the equalness of a BlendModeItem
     *
     * @param o the object to compare
     * @return true if two BlendModeItems values are equal
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BlendModeItem that = (BlendModeItem) o;
        // Compares the blend mode only, not the identifier, and requires the exact same class.
        return blendMode == that.blendMode;
    }

    @Override
    public int getLayout() {
        return BlendLayouts.blend_mode_item;
    }

    @Override
    public Class<? extends ItemAdapter.ItemViewHolder> getViewHolderClass() {
        return BlendModeViewHolder.class;
    }

    /**
     * Returns the current blend mode
     *
     * @return The blend mode
     */
    public BlendMode getBlendMode() {
        return blendMode;
    }

    @Override
    public int hashCode() {
        // A null mode hashes to 0, which stays consistent with equals.
        return blendMode != null ? blendMode.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the IdentifiedItem fields; -1 stands for null.
        dest.writeInt(blendMode == null ? -1 : blendMode.ordinal());
    }

}
