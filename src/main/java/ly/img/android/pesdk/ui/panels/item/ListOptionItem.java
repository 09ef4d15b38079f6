package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import assetconfig.ConfigAccessor;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.BaseAsset;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import optionres.OptionLayouts;

/**
 * This Item is a PanelItem with a Layout to show other PanelItems (buttons)
 */
public class ListOptionItem extends IdentifiedItem {
    /**
     * Parcelable requires this; it rebuilds items through the parcel constructor.
     */
    public static final Parcelable.Creator<ListOptionItem> CREATOR = new Parcelable.Creator<ListOptionItem>() {
        @Override
        public ListOptionItem createFromParcel(Parcel in) {
            return new ListOptionItem(in);
        }

        @Override
        public ListOptionItem[] newArray(int size) {
            return new ListOptionItem[size];
        }
    };
    protected final DataSourceArrayList<SubItem> items;

    /**
     * The Constructor
     *
     * @param identifier   this is the uniq identifier of this item
     * @param title        the title of these sub items
     * @param icon         the icon of the sub items
     * @param optionsArray the list of all sub items.
     */
    public ListOptionItem(String identifier,
                          int title,
                          ImageSource icon,
                          List<SubItem> optionsArray) {
        super(identifier, title, icon);
        items = new DataSourceArrayList<>();
        // The list is created here and filled with optionsArray, so the field is never null.
        items.setAll(optionsArray);
    }

    /**
     * The parcel consturctor
     *
     * @param in the parcel to read from
     */
    protected ListOptionItem(Parcel in) {
        super(in);
        DataSourceArrayList<SubItem> restored = DataSourceArrayList.readFromParcel(in, SubItem.class.getClassLoader());
        // Falls back to an empty list, so items is never null after unparceling.
        items = restored == null
                ? new DataSourceArrayList<SubItem>()
                : restored;
    }

    /**
     * Implement the equalness of a ListOptionItem
     *
     * @param o the object to compare
     * @return true if two ListOptionItems are equal
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ListOptionItem) {
            ListOptionItem other = (ListOptionItem) o;
            // Unlike IdentifiedItem, this also compares the sub items and accepts subclasses
            // through instanceof.
            return identifier.equals(other.identifier) && items.equals(other.items);
        }
        return false;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    /**
     * @deprecated this should not be called on ListOptions
     */
    @Override
    @Deprecated
    public <T extends BaseAsset> T getConfig(ConfigAccessor<T> config) {
        return super.getConfig(config);
    }

    @Override
    public int getLayout() {
        return OptionLayouts.list_option_item;
    }

    /**
     * Return the options as a list
     *
     * @return the options
     */
    public ArrayList<SubItem> getItems() {
        return items;
    }

    @Override
    public int hashCode() {
        // Hashes the sub items only. Equal items give equal hashes, which stays consistent with
        // equals.
        return items.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the IdentifiedItem fields, the order the parcel constructor reads them in.
        dest.writeList(items);
    }

}
