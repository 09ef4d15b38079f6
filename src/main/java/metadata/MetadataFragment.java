package metadata;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog that asks for the details of a sticker (a MetadataItem) before the sticker is added.
 * The sticker tool keeps the sticker in UiStateSticker while the dialog shows.
 */
public abstract class MetadataFragment extends DialogFragment {
    private MetadataListener stickerPanel;

    public void setStickerPanel(MetadataListener stickerPanel) {
        this.stickerPanel = stickerPanel;
    }

    protected MetadataListener getStickerPanel() {
        return stickerPanel;
    }
}
