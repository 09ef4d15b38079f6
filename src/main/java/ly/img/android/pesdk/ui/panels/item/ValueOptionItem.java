package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

/**
 * An option whose icon shows its current value, such as a colour or an alignment.
 */
public abstract class ValueOptionItem extends OptionItem {

    public ValueOptionItem(int id) {
        super(id);
    }

    protected ValueOptionItem(Parcel in) {
        super(in);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
