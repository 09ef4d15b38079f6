/*
 * Lists a main-menu tool by its string id, name resource and icon, drawn with the tool layout; it
 * adds no state, so its Parcel form is the parent's, and it reports itself as not selectable.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.R;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A tool of the main menu; its id is the tool id the menu opens.
 */
public class ToolItem extends IdentifiedItem {
    public static final Parcelable.Creator<ToolItem> CREATOR = new Parcelable.Creator<ToolItem>() {
        @Override
        public ToolItem createFromParcel(Parcel source) {
            return new ToolItem(source);
        }

        @Override
        public ToolItem[] newArray(int size) {
            return new ToolItem[size];
        }
    };

    public ToolItem(String id, int nameRes, ImageSource imageSource) {
        super(id, nameRes, imageSource);
    }

    protected ToolItem(Parcel in) {
        super(in);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_tool;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
