/*
 * Adds nothing to the toggle item but its creator and an icon-only public constructor, which
 * leaves the name unset and the layout at 0, so the option item layout is used.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

/**
 * A quick option shown by its icon alone.
 */
public class IconOptionItem extends ToggleOptionItem {
    public static final Parcelable.Creator<IconOptionItem> CREATOR = new Parcelable.Creator<IconOptionItem>() {
        @Override
        public IconOptionItem createFromParcel(Parcel source) {
            return new IconOptionItem(source);
        }

        @Override
        public IconOptionItem[] newArray(int size) {
            return new IconOptionItem[size];
        }
    };

    public IconOptionItem(int id, @DrawableRes int imageResource, boolean checked) {
        super(id, imageResource, checked);
    }

    protected IconOptionItem(Parcel in) {
        super(in);
    }
}
