package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.graphics.Paint.Align;
import android.os.Parcel;
import android.os.Parcelable;

import alignres.AlignDrawables;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * Extract the right align icon for the ValueOption Layout
 */
public class AlignmentItem extends ValueOptionItem {
    public static final Parcelable.Creator<AlignmentItem> CREATOR = new Parcelable.Creator<AlignmentItem>() {
        @Override
        public AlignmentItem createFromParcel(Parcel in) {
            return new AlignmentItem(in);
        }

        @Override
        public AlignmentItem[] newArray(int size) {
            return new AlignmentItem[size];
        }
    };
    private ImageSource[] alignedIcons;

    private Align alignment;

    public AlignmentItem(int id, Align alignment) {
        super(id);
        this.alignment = alignment;
        // Indexed by Align ordinal, one icon per value, so the lookup in getThumbnailBitmap needs
        // no switch.
        alignedIcons = new ImageSource[Align.values().length];
        for (Align align : Align.values()) {
            alignedIcons[align.ordinal()] = ImageSource.create(getAlignIconResId(align));
        }
    }

    /**
     * Returns the icon bitmap for the current alignment.
     */
    @Override
    public Bitmap getThumbnailBitmap(int boxSize) {
        // boxSize is ignored. alignment must be non-null here, or the ordinal lookup throws.
        return alignedIcons[alignment.ordinal()].getBitmap();
    }

    /**
     * Gets icon resource for alignment
     *
     * @param align The Align parameter to get the icon
     * @return int
     */
    public int getAlignIconResId(Align align) {
        switch (align) {
            case LEFT:
                return AlignDrawables.align_left;
            case CENTER:
                return AlignDrawables.align_center;
            case RIGHT:
                return AlignDrawables.align_right;
        }
        // Reached only for an Align value the switch does not list. Java needs a statement after a
        // switch over an enum.
        throw new RuntimeException("Unsupported align");
    }

    /**
     * Do not need to draw the ICON because its drawn on {@link #getThumbnailBitmap(int)}
     * @return always false
     */
    @Override
    public boolean hasStaticThumbnail() {
        return false;
    }

    /**
     * Updats the aligode of this item
     * @param alignment The align mode to set to the item
     */
    public void setAlignment(Align alignment) {
        this.alignment = alignment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // -1 encodes null. Ordinals tie the parcel to the declaration order of Align.
        dest.writeInt(alignment == null ? -1 : alignment.ordinal());
        dest.writeTypedArray(alignedIcons, flags);
    }

    protected AlignmentItem(Parcel in) {
        super(in);
        int tmpAlignment = in.readInt();
        // Decodes -1 back to null and any other value by ordinal.
        alignment = tmpAlignment == -1 ? null : Align.values()[tmpAlignment];
        // Read last, matching the write order.
        alignedIcons = in.createTypedArray(ImageSource.CREATOR);
    }
}
