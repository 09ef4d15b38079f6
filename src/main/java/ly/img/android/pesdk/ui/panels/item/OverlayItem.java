/*
 * Lists one overlay by its id, with no name, drawn in the tool layout by OverlayViewHolder. The
 * class adds no fields, so its Parcel form is wholly the parent's.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.R;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.viewholder.OverlayViewHolder;

/**
 * An overlay of the asset config, shown by its image; the none entry has a placeholder.
 */
public class OverlayItem extends IdentifiedItem {
    public static final Parcelable.Creator<OverlayItem> CREATOR = new Parcelable.Creator<OverlayItem>() {
        @Override
        public OverlayItem createFromParcel(Parcel source) {
            return new OverlayItem(source);
        }

        @Override
        public OverlayItem[] newArray(int size) {
            return new OverlayItem[size];
        }
    };

    public OverlayItem(String id, ImageSource thumbnailSource) {
        // A null thumbnail is replaced by the none icon, so the item always gets an image source;
        // the name passed up is null.
        super(id, null, thumbnailSource != null ? thumbnailSource : ImageSource.create(R.drawable.imgly_icon_none));
    }

    protected OverlayItem(Parcel in) {
        super(in);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_tool;
    }

    @Override
    public Class<? extends ItemAdapter.BaseViewHolder> getViewHolderClass() {
        return OverlayViewHolder.class;
    }
}
