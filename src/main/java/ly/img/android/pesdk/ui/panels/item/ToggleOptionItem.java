/*
 * Extends the option item with a checked flag and an optional layout resource, both written to the
 * Parcel after the parent's fields and read back in the same order. A layout of 0 means the option
 * item layout. Binding clears any disabled state and mirrors the flag in the view's activated
 * state; the flag changes only through setChecked, and the view follows it only when the item is
 * bound again.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.DrawableRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A quick-option button with a checked state, shown as the view's activated state.
 */
public class ToggleOptionItem extends OptionItem {
    public static final Parcelable.Creator<ToggleOptionItem> CREATOR = new Parcelable.Creator<ToggleOptionItem>() {
        @Override
        public ToggleOptionItem createFromParcel(Parcel source) {
            return new ToggleOptionItem(source);
        }

        @Override
        public ToggleOptionItem[] newArray(int size) {
            return new ToggleOptionItem[size];
        }
    };

    /**
     * Not part of equals or hashCode, so toggling it leaves the item's identity in a list
     * unchanged.
     */
    private boolean checked;
    /**
     * 0 means no custom layout; see getLayout.
     */
    private int layout;

    public ToggleOptionItem(int id, int nameRes, ImageSource imageSource, boolean checked, int layout) {
        super(id, nameRes, imageSource);
        this.checked = checked;
        this.layout = layout;
    }

    public ToggleOptionItem(int id, int nameRes, ImageSource imageSource) {
        this(id, nameRes, imageSource, false, 0);
    }

    public ToggleOptionItem(int id, int nameRes, @DrawableRes int imageResource) {
        this(id, nameRes, ImageSource.create(imageResource));
    }

    /**
     * An item without a name.
     */
    protected ToggleOptionItem(int id, @DrawableRes int imageResource, boolean checked) {
        super(id);
        // This constructor leaves the layout at 0 and the name unset.
        setThumbnailSource(ImageSource.create(imageResource));
        this.checked = checked;
    }

    protected ToggleOptionItem(Parcel in) {
        super(in);
        // Booleans travel as ints, 1 for true; any other value reads as false.
        checked = in.readInt() == 1;
        layout = in.readInt();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getLayout() {
        // Example: a layout of 0 gives the option item layout, while any non-zero resource is used
        // as given.
        return layout != 0 ? layout : super.getLayout();
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void onBind(View view) {
        // A toggle is always tappable; the view may come from a disabled undo or redo.
        view.setEnabled(true);
        view.setActivated(checked);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(checked ? 1 : 0);
        dest.writeInt(layout);
    }
}
