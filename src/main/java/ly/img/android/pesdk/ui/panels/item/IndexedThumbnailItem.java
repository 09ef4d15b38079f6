package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.utils.ColorFillSource;
import toolres.ToolDrawables;

/**
 * Indexed Item is a item to generate an icon with a Index Number in it. The Index number is specified
 * by {@link #setIndex(int)}
 */
public class IndexedThumbnailItem extends ResourceOptionItem {
    /**
     * Parcelable requires this; it rebuilds items through the parcel constructor.
     */
    public static final Parcelable.Creator<IndexedThumbnailItem> CREATOR = new Parcelable.Creator<IndexedThumbnailItem>() {
        @Override
        public IndexedThumbnailItem createFromParcel(Parcel in) {
            return new IndexedThumbnailItem(in);
        }

        @Override
        public IndexedThumbnailItem[] newArray(int size) {
            return new IndexedThumbnailItem[size];
        }
    };

    private ColorFillSource thumbnails;

    private int index;

    /**
     * Construct the instance so we can call the ICON in onScreen cycle.
     * @param id the option id
     * @param index the index to show in the icon
     * @see #setIndex(int)
     */
    public IndexedThumbnailItem(int id, int index) {
        super(id);
        this.index = index;
        // Back and front drawables are combined per index, so one source serves every index value.
        thumbnails = new ColorFillSource(
                ImageSource.create(ToolDrawables.indexed_thumb_back),
                ImageSource.create(ToolDrawables.indexed_thumb_front)
        );
    }

    /**
     * Returns the thumbnail bitmap for the current index.
     * @return the ICON bitmap
     */
    @Override
    public Bitmap getThumbnailBitmap() {
        // The 1 is ignored, because getThumbnailBitmap(int) picks the bitmap by index, not box
        // size.
        return getThumbnailBitmap(1);
    }

    /**
     * Set the Index value for the ICON
     * @param index the integer to set to the ICON
     */
    public void setIndex(int index) {
        // Only stores the value; it does not touch isDirty.
        this.index = index;
    }


    /**
     * {@link IndexedThumbnailItem} does not store a {@link Bitmap}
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
        // Written after the ResourceOptionItem fields, thumbnails before index, the order the
        // parcel constructor reads them in.
        dest.writeParcelable(thumbnails, flags);
        dest.writeInt(index);
    }

    @Override
    public Bitmap getThumbnailBitmap(int boxSize) {
        // boxSize is ignored; the result depends only on the current index.
        return thumbnails.getColoredBitmap(index);
    }

    protected IndexedThumbnailItem(Parcel in) {
        super(in);
        thumbnails = in.readParcelable(ColorFillSource.class.getClassLoader());
        index = in.readInt();
    }
}
