/*
 * Maps a focus mode index to a name resource and an icon through two parallel tables, so the nth
 * name and the nth icon describe the same mode. Layout, binding and parcelling all come from the
 * image item parent.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.R;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A focus mode of the focus tool; its id is the mode's place in FocusSettings.MODE.
 */
public class FocusOptionItem extends ImageItem {
    public static final Parcelable.Creator<FocusOptionItem> CREATOR = new Parcelable.Creator<FocusOptionItem>() {
        @Override
        public FocusOptionItem createFromParcel(Parcel source) {
            return new FocusOptionItem(source);
        }

        @Override
        public FocusOptionItem[] newArray(int size) {
            return new FocusOptionItem[size];
        }
    };

    /**
     * Both tables hold five entries in the same order; adding a mode means adding to both at the
     * same index.
     */
    private static final int[] NAMES = {R.string.imgly_focus_none, R.string.imgly_focus_radial, R.string.imgly_focus_mirrored, R.string.imgly_focus_linear, R.string.imgly_focus_gaussian};
    private static final int[] ICONS = {R.drawable.imgly_icon_focus_none, R.drawable.imgly_icon_focus_radial, R.drawable.imgly_icon_focus_mirrored, R.drawable.imgly_icon_focus_linear, R.drawable.imgly_icon_focus_gaussian};

    public FocusOptionItem(int id) {
        // The id indexes both arrays, so only 0 to 4 are valid; any other value throws
        // ArrayIndexOutOfBoundsException before the item exists.
        super(id, NAMES[id], ImageSource.create(ICONS[id]));
    }

    protected FocusOptionItem(Parcel in) {
        super(in);
    }
}
