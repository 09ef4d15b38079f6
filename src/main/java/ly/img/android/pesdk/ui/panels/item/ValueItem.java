package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.utils.ColorFillSource;
import toolres.ToolDrawables;
import toolres.ToolLayouts;

/**
 *  The Item has an integer value
 */
public class ValueItem extends ValueOptionItem {
    public static final Parcelable.Creator<ValueItem> CREATOR = new Parcelable.Creator<ValueItem>() {
        @Override
        public ValueItem createFromParcel(Parcel in) {
            return new ValueItem(in);
        }

        @Override
        public ValueItem[] newArray(int size) {
            return new ValueItem[size];
        }
    };

    private int value;
    private ColorFillSource thumbnails;

    /**
     * Construct the instance so we can call the ICON in onScreen cycle.
     * @param id the option id
     * @param value the value to show in the icon
     * @see #setValue(int)
     */
    public ValueItem(int id, int value) {
        super(id);
        this.value = value;
        // Only ids 3 and 4 get a thumbnail source. For any other id thumbnails stays null, so
        // getThumbnailBitmap needs one of these ids.
        switch (id){
            case 3:{
                thumbnails = new ColorFillSource(
                        ImageSource.create(ToolDrawables.value_thumb_3_back),
                        ImageSource.create(ToolDrawables.value_thumb_3_front));
                        break;
            }
            case 4:{
                thumbnails = new ColorFillSource(
                        ImageSource.create(ToolDrawables.value_thumb_4_back),
                        ImageSource.create(ToolDrawables.value_thumb_4_front));
                        break;
            }
        }

    }

    /**
     * @return the option item layout
     */
    @Override
    public int getLayout() {
        return ToolLayouts.option_item;
    }

    /**
     * Returns the thumbnail bitmap for the current value.
     * @return the ICON bitmap
     */
    @Override
    public Bitmap getThumbnailBitmap() {
        // The 0 is ignored, because getThumbnailBitmap(int) picks the bitmap by value.
        return getThumbnailBitmap(0);
    }

    /**
     * Set the Index value for the ICON
     * @param value the integer to set to the ICON
     */
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // Only stores the value; it does not touch isDirty.
        this.value = value;
    }

    /**
     * {@link ValueItem} does not store a {@link Bitmap}
     * @return always false
     */
    @Override
    public boolean hasStaticThumbnail() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(value);
        // Value before thumbnails here, the reverse of IndexedThumbnailItem; each class's write
        // order matches its own parcel constructor.
        dest.writeParcelable(thumbnails, flags);
    }

    @Override
    public Bitmap getThumbnailBitmap(int boxSize) {
        // boxSize is ignored; the result depends only on the current value.
        return thumbnails.getColoredBitmap(value);
    }

    protected ValueItem(Parcel in) {
        super(in);
        value = in.readInt();
        thumbnails = in.readParcelable(ColorFillSource.class.getClassLoader());
    }

    @Override
    public int getThumbnailResId() {
        // Returning 0 keeps getThumbnailSource from building a source from a resource id.
        return 0;
    }
}
