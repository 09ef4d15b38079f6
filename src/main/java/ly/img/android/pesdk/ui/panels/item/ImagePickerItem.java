/*
 * Lists the image picker entry among the sticker categories, drawn with the option list layout; it
 * adds no state and parcels only through its parent.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import optionres.OptionLayouts;

/**
 * Opens the image picker; the picked image becomes a sticker.
 */
public class ImagePickerItem extends IdentifiedItem {
    public static final Parcelable.Creator<ImagePickerItem> CREATOR = new Parcelable.Creator<ImagePickerItem>() {
        @Override
        public ImagePickerItem createFromParcel(Parcel source) {
            return new ImagePickerItem(source);
        }

        @Override
        public ImagePickerItem[] newArray(int size) {
            return new ImagePickerItem[size];
        }
    };

    public ImagePickerItem(String identifier, int title, ImageSource icon) {
        super(identifier, title, icon);
    }

    protected ImagePickerItem(Parcel in) {
        super(in);
    }

    @Override
    public int getLayout() {
        return OptionLayouts.list_option_item;
    }

    @Override
    public boolean isSelectable() {
        // Reports the entry as not selectable to the list that hosts it.
        return false;
    }
}
