/*
 * Specialises the toggle item so that its checked flag means an undo or redo step is available,
 * shown as the view's enabled state instead of its activated state.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.DrawableRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * An undo or redo button; it is checked, and so enabled, while its step is available.
 */
public class HistoryOptionItem extends ToggleOptionItem {
    public static final Parcelable.Creator<HistoryOptionItem> CREATOR = new Parcelable.Creator<HistoryOptionItem>() {
        @Override
        public HistoryOptionItem createFromParcel(Parcel source) {
            return new HistoryOptionItem(source);
        }

        @Override
        public HistoryOptionItem[] newArray(int size) {
            return new HistoryOptionItem[size];
        }
    };

    public HistoryOptionItem(int id, @DrawableRes int imageResource, boolean available) {
        super(id, imageResource, available);
    }

    public HistoryOptionItem(int id, int nameRes, @DrawableRes int imageResource, boolean available) {
        // Passes layout 0, so getLayout falls back to the option item layout.
        super(id, nameRes, ImageSource.create(imageResource), available, 0);
    }

    protected HistoryOptionItem(Parcel in) {
        super(in);
    }

    @Override
    public void onBind(View view) {
        // Replaces the toggle binding entirely: only enabled is set, not activated, so an
        // unavailable step shows as a disabled button.
        view.setEnabled(isChecked());
    }
}
