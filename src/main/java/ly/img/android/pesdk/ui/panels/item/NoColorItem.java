/*
 * Fixes the colour to Color.TRANSPARENT, which is 0, so its hashCode is 0, and it never equals a
 * ColorOptionItem of the same colour, because equals compares exact classes.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.config.ColorConfig;

/**
 * The "no colour" entry of a colour list; it stands for a transparent colour.
 */
public class NoColorItem extends ColorOptionItem {
    public static final Parcelable.Creator<NoColorItem> CREATOR = new Parcelable.Creator<NoColorItem>() {
        @Override
        public NoColorItem createFromParcel(Parcel source) {
            return new NoColorItem(source);
        }

        @Override
        public NoColorItem[] newArray(int size) {
            return new NoColorItem[size];
        }
    };

    public NoColorItem(int nameRes) {
        super(nameRes, new ColorConfig(Color.TRANSPARENT));
    }

    protected NoColorItem(Parcel in) {
        super(in);
    }
}
