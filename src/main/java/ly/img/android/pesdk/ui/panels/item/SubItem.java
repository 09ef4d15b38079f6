package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.R;

/**
 * One sticker of a sticker category; its id is the id of the sticker asset.
 */
public class SubItem extends IdentifiedItem {
    public static final Parcelable.Creator<SubItem> CREATOR = new Parcelable.Creator<SubItem>() {
        @Override
        public SubItem createFromParcel(Parcel source) {
            return new SubItem(source);
        }

        @Override
        public SubItem[] newArray(int size) {
            return new SubItem[size];
        }
    };

    public SubItem(String identifier, String title, ImageSource thumbnailSource) {
        super(identifier, title, thumbnailSource);
    }

    protected SubItem(Parcel in) {
        super(in);
    }

    /**
     * @return an item of the sticker, showing its image
     */
    public static SubItem createFromConfig(ImageStickerAsset stickerConfig) {
        return new SubItem(stickerConfig.getId(), null, stickerConfig.getImageSource());
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_sticker;
    }
}
