/*
 * Carries, beside the parent's id, title and icon, the class of the fragment that shows the
 * category's page, and draws in the option list layout. The class travels through a Parcel as a
 * Serializable written after the parent's fields, and the Parcel constructor reads it back in that
 * same order.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import optionres.OptionLayouts;
import stickerfragment.StickerFragment;

/**
 * A sticker category whose page is a fragment of its own instead of a list of stickers.
 */
public class FragmentOptionItem extends IdentifiedItem {
    public static final Parcelable.Creator<FragmentOptionItem> CREATOR = new Parcelable.Creator<FragmentOptionItem>() {
        @Override
        public FragmentOptionItem createFromParcel(Parcel source) {
            return new FragmentOptionItem(source);
        }

        @Override
        public FragmentOptionItem[] newArray(int size) {
            return new FragmentOptionItem[size];
        }
    };

    private final Class<? extends StickerFragment> fragmentClass;

    /**
     * @param fragmentClass the page, with a public no-argument constructor
     */
    public FragmentOptionItem(String identifier, int title, ImageSource icon, Class<? extends StickerFragment> fragmentClass) {
        super(identifier, title, icon);
        this.fragmentClass = fragmentClass;
    }

    @SuppressWarnings("unchecked")
    protected FragmentOptionItem(Parcel in) {
        super(in);
        // readSerializable returns Object, so the cast is unchecked; it holds as long as
        // writeToParcel is the only writer of this slot.
        fragmentClass = (Class<? extends StickerFragment>) in.readSerializable();
    }

    public Class<? extends StickerFragment> getFragmentClass() {
        return fragmentClass;
    }

    @Override
    public int getLayout() {
        return OptionLayouts.list_option_item;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after super.writeToParcel to match the read order of the Parcel constructor;
        // swapping them would misread every field.
        dest.writeSerializable(fragmentClass);
    }
}
