/*
 * Maps an integer option id to a title string resource and an icon drawable resource, and passes
 * both to the OptionItem constructor. The two static lookups decide which ids can be built at all.
 * isSelectable marks a fixed subset of ids. Parceling adds nothing beyond what OptionItem writes
 * and reads.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import optionres.OptionDrawables;
import optionres.OptionStrings;
import toolres.ToolDrawables;
import toolres.ToolLayouts;
import toolres.ToolStrings;

/**
 * An option item whose title and icon are resources chosen by the option id.
 */
public class ResourceOptionItem extends OptionItem {


    /**
     * Rebuilds items through the parcel constructor, which reads only OptionItem's state.
     */
    public static final Parcelable.Creator<ResourceOptionItem> CREATOR = new Parcelable.Creator<ResourceOptionItem>() {
        @Override
        public ResourceOptionItem createFromParcel(Parcel in) {
            return new ResourceOptionItem(in);
        }

        @Override
        public ResourceOptionItem[] newArray(int size) {
            return new ResourceOptionItem[size];
        }
    };

    /**
     * Just a simple wrapper Item.
     * @param id the option id
     */
    public ResourceOptionItem(int id) {
        // Both lookups are static because they run inside the super call, before the instance
        // exists. The title is looked up first: id 15 throws there with the id in its message. Ids
        // 0, 8 and 9 have titles but no icons, so for id 8 getTitleResId returns title_option_8
        // and then getIconResId throws, and construction fails.
        super(id, getTitleResId(id), ImageSource.create(getIconResId(id)));
    }

    /**
     * Returns the title string resource that belongs to an option id.
     *
     * @param id the option id
     * @return The title string resId.
     */
    public static int getTitleResId(int id) {
        // Ids 1 and 2 share one title. Negative ids, 15, and anything above 16 reach the default
        // case.
        switch (id) {
            case 0:
                return OptionStrings.title_option_0;
            case 1:
            case 2:
                return OptionStrings.title_option_1_2;
            case 3:
                return OptionStrings.title_option_3;
            case 4:
                return OptionStrings.title_option_4;
            case 5:
                return OptionStrings.title_option_5;
            case 6:
                return OptionStrings.title_option_6;
            case 7:
                return OptionStrings.title_option_7;
            case 8:
                return ToolStrings.title_option_8;
            case 9:
                return ToolStrings.title_option_9;
            case 10:
                return OptionStrings.title_option_10;
            case 11:
                return OptionStrings.title_option_11;
            case 12:
                return OptionStrings.title_option_12;
            case 13:
                return OptionStrings.title_option_13;
            case 14:
                return OptionStrings.title_option_14;
            case 16:
                return OptionStrings.title_option_16;
            default:
                throw new RuntimeException("Option not supported id:" + id);
        }
    }

    /**
     * Returns the icon drawable resource that belongs to an option id.
     *
     * @param id the option id
     * @return The icon drawable resId.
     */
    public static int getIconResId(int id) {
        // This switch covers fewer ids than the title switch: 0, 8 and 9 are absent.
        switch (id) {
            case 1:
            case 2:
                return ToolDrawables.icon_option_1_2;
            case 3:
                return ToolDrawables.icon_option_3;
            case 4:
                return ToolDrawables.icon_option_4;
            case 5:
                return ToolDrawables.icon_option_5;
            case 6:
                return ToolDrawables.icon_option_6;
            case 7:
                return ToolDrawables.icon_option_7;
            case 10:
                return OptionDrawables.icon_option_10;
            case 11:
                return OptionDrawables.icon_option_11;
            case 12:
                return OptionDrawables.icon_option_12;
            case 13:
                return ToolDrawables.icon_option_13;
            case 14:
                return ToolDrawables.icon_option_14;
            case 16:
                return ToolDrawables.icon_option_16;
            default:
                throw new RuntimeException("Option not supported");
        }
    }


    @Override
    public boolean isSelectable() {
        // Only ids 10 to 13 are selectable; id 14, for example, returns false.
        return id == 12 || id == 10 || id == 11 || id == 13;
    }

    @Override
    public int getLayout() {
        return ToolLayouts.option_item;
    }

    /**
     * {@link #getThumbnailSource()} or {@link #getThumbnailResId()}
     * are providing the icon
     * @return always true
     */
    @Override
    public boolean hasStaticThumbnail() {
        // The constructor always passes an ImageSource created from the icon resource, so the item
        // reports a static thumbnail.
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There are no fields of its own, so the parcel layout is exactly OptionItem's, and the
        // parcel constructor must read nothing more.
        super.writeToParcel(dest, flags);
    }

    protected ResourceOptionItem(Parcel in) {
        // The resource lookups are not rerun here: the title and icon come back from the parcel,
        // so ids missing from the switches do not throw on this path.
        super(in);
    }
}
