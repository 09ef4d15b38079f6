/*
 * Adds an int id to the panel item, and both equality and the Parcel form are built on it;
 * subclasses reuse this id and the option layout unless they override them.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.R;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * An item keyed by an int option id, which the panel's click handler switches on.
 */
public class OptionItem extends PanelItem {
    public static final Parcelable.Creator<OptionItem> CREATOR = new Parcelable.Creator<OptionItem>() {
        @Override
        public OptionItem createFromParcel(Parcel source) {
            return new OptionItem(source);
        }

        @Override
        public OptionItem[] newArray(int size) {
            return new OptionItem[size];
        }
    };

    /**
     * Protected and not final, so subclasses can change it; changing it while the item sits in a
     * hash-based collection would lose the item there, because hashCode is the id.
     */
    protected int id;

    /**
     * Leaves name and thumbnail at the parent's defaults.
     */
    public OptionItem(int id) {
        super();
        this.id = id;
    }

    public OptionItem(int id, int nameRes) {
        super(nameRes);
        this.id = id;
    }

    public OptionItem(int id, int nameRes, ImageSource thumbnailSource) {
        super(nameRes, thumbnailSource);
        this.id = id;
    }

    protected OptionItem(Parcel in) {
        super(in);
        id = in.readInt();
    }

    public int getId() {
        return id;
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_option;
    }

    @Override
    public boolean equals(Object o) {
        // Exact class match: an OptionItem and a ToggleOptionItem with id 3 are not equal, but two
        // ToggleOptionItems with id 3 are, whatever their checked state.
        return o != null && o.getClass() == getClass() && ((OptionItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields, the order the Parcel constructor reads them in.
        dest.writeInt(id);
    }
}
