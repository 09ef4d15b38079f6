/*
 * Lists one filter by its id, with no name, drawn in the tool layout by ImageFilterViewHolder. The
 * class adds no fields, so its Parcel form is wholly the parent's.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.R;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;

/**
 * An filter of the asset config, shown by its look-up image; the none entry has a placeholder.
 */
public class FilterItem extends IdentifiedItem {
    public static final Parcelable.Creator<FilterItem> CREATOR = new Parcelable.Creator<FilterItem>() {
        @Override
        public FilterItem createFromParcel(Parcel source) {
            return new FilterItem(source);
        }

        @Override
        public FilterItem[] newArray(int size) {
            return new FilterItem[size];
        }
    };

    public FilterItem(String id, ImageSource thumbnailSource) {
        // A null thumbnail is replaced by the none icon, so the item always gets an image source;
        // the name passed up is null.
        super(id, null, thumbnailSource != null ? thumbnailSource : ImageSource.create(R.drawable.imgly_icon_none));
    }

    protected FilterItem(Parcel in) {
        super(in);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_tool;
    }

    @Override
    public Class<? extends ItemAdapter.BaseViewHolder> getViewHolderClass() {
        return ImageFilterViewHolder.class;
    }
}
