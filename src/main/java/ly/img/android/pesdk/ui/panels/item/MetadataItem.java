/*
 * Extends the sticker item with the class of a dialog fragment, which is kept through parcelling
 * as a Serializable written after the parent's fields. Layout and the other fields come from
 * SubItem, so the entry draws like any other sticker.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.DialogFragment;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A sticker that asks for its details in a dialog before it is added.
 */
public class MetadataItem extends SubItem {
    public static final Parcelable.Creator<MetadataItem> CREATOR = new Parcelable.Creator<MetadataItem>() {
        @Override
        public MetadataItem createFromParcel(Parcel source) {
            return new MetadataItem(source);
        }

        @Override
        public MetadataItem[] newArray(int size) {
            return new MetadataItem[size];
        }
    };

    private final Class<? extends DialogFragment> fragmentClass;

    /**
     * @param fragmentClass the dialog, a MetadataFragment with a public no-argument constructor
     */
    public MetadataItem(String identifier, String title, ImageSource thumbnailSource, Class<? extends DialogFragment> fragmentClass) {
        super(identifier, title, thumbnailSource);
        this.fragmentClass = fragmentClass;
    }

    @SuppressWarnings("unchecked")
    protected MetadataItem(Parcel in) {
        super(in);
        // Unchecked cast of the Object that readSerializable returns; it holds as long as
        // writeToParcel is the only writer of this slot.
        fragmentClass = (Class<? extends DialogFragment>) in.readSerializable();
    }

    public Class<? extends DialogFragment> getFragmentClass() {
        return fragmentClass;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields to match the read order in the Parcel constructor.
        dest.writeSerializable(fragmentClass);
    }
}
