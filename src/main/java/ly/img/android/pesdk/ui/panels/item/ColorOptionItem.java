/*
 * Wraps a ColorConfig as a list entry that the item adapter draws with the colour layout and
 * ColorViewHolder. It is Parcelable: the parent's fields are written first and the colour config
 * after them, and the Parcel constructor reads them back in that same order. Two items are equal
 * when they are of the same class and their configs give the same colour int, whatever their
 * names.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.R;
import ly.img.android.pesdk.backend.model.config.ColorConfig;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;

/**
 * A colour swatch of a colour list.
 */
public class ColorOptionItem extends PanelItem {
    public static final Parcelable.Creator<ColorOptionItem> CREATOR = new Parcelable.Creator<ColorOptionItem>() {
        @Override
        public ColorOptionItem createFromParcel(Parcel source) {
            return new ColorOptionItem(source);
        }

        @Override
        public ColorOptionItem[] newArray(int size) {
            return new ColorOptionItem[size];
        }
    };

    /**
     * Must not be null, because equals and hashCode call getColor on it.
     */
    private final ColorConfig colorConfig;

    public ColorOptionItem(int nameRes, ColorConfig colorConfig) {
        super(nameRes);
        this.colorConfig = colorConfig;
    }

    protected ColorOptionItem(Parcel in) {
        super(in);
        colorConfig = in.readParcelable(ColorConfig.class.getClassLoader());
    }

    public ColorConfig getColorConfig() {
        return colorConfig;
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_color;
    }

    @Override
    public Class<? extends ItemAdapter.BaseViewHolder> getViewHolderClass() {
        return ColorViewHolder.class;
    }

    @Override
    public boolean equals(Object o) {
        // Example: two items of colour 0xFFFF0000 with different name resources are equal, but a
        // NoColorItem never equals a plain ColorOptionItem of the same colour, because the class
        // check is exact.
        return o != null && o.getClass() == getClass() && ((ColorOptionItem) o).colorConfig.getColor() == colorConfig.getColor();
    }

    @Override
    public int hashCode() {
        // The hash is the colour int itself, so it agrees with equals.
        return colorConfig.getColor();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(colorConfig, flags);
    }
}
