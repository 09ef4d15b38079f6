/*
 * Reuses the option item's id and parcelling but draws the separator layout, takes no taps,
 * reports itself as not selectable and compares by identity.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import ly.img.android.R;

/**
 * A thin divider between groups of a list.
 */
public class SeparatorItem extends OptionItem {
    public static final Parcelable.Creator<SeparatorItem> CREATOR = new Parcelable.Creator<SeparatorItem>() {
        @Override
        public SeparatorItem createFromParcel(Parcel source) {
            return new SeparatorItem(source);
        }

        @Override
        public SeparatorItem[] newArray(int size) {
            return new SeparatorItem[size];
        }
    };

    public SeparatorItem(int id) {
        super(id);
    }

    protected SeparatorItem(Parcel in) {
        super(in);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_separator;
    }

    /**
     * A divider takes no taps.
     */
    @Override
    public void onBind(View view) {
        // Clearing the listener matters because a recycled view may still carry the click listener
        // of an earlier item.
        view.setOnClickListener(null);
        view.setClickable(false);
    }

    @Override
    public boolean equals(Object o) {
        // Identity only, so two separators with the same id stay distinct; hashCode is still the
        // id, which this equals allows.
        return this == o;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
