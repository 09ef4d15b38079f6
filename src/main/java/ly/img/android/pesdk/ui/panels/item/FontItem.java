/*
 * Names a font list entry by a font id and a display name and draws it with the font list layout;
 * it adds no state, so parcelling is wholly the parent's.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.R;

/**
 * A font of the text tool's font lists, by the id of its font asset.
 */
public class FontItem extends IdentifiedItem {
    public static final Parcelable.Creator<FontItem> CREATOR = new Parcelable.Creator<FontItem>() {
        @Override
        public FontItem createFromParcel(Parcel source) {
            return new FontItem(source);
        }

        @Override
        public FontItem[] newArray(int size) {
            return new FontItem[size];
        }
    };

    public FontItem(String id, String name) {
        super(id, name);
    }

    protected FontItem(Parcel in) {
        super(in);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_font;
    }
}
