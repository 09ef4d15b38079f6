/*
 * Builds a toggle with a text resource as its name, no image and layout 0, so the option item
 * layout is used; it adds no state of its own.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringRes;

/**
 * A quick option shown by its text alone.
 */
public class TextOptionItem extends ToggleOptionItem {
    public static final Parcelable.Creator<TextOptionItem> CREATOR = new Parcelable.Creator<TextOptionItem>() {
        @Override
        public TextOptionItem createFromParcel(Parcel source) {
            return new TextOptionItem(source);
        }

        @Override
        public TextOptionItem[] newArray(int size) {
            return new TextOptionItem[size];
        }
    };

    public TextOptionItem(int id, @StringRes int textRes, boolean checked) {
        super(id, textRes, null, checked, 0);
    }

    protected TextOptionItem(Parcel in) {
        super(in);
    }
}
