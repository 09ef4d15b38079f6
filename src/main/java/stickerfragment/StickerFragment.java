package stickerfragment;

import androidx.fragment.app.Fragment;

/**
 * A custom page of the sticker tool, shown for a FragmentOptionItem in place of a sticker list.
 * It hands the stickers the user chooses to its panel.
 */
public abstract class StickerFragment extends Fragment {
    private StickerPanelListener stickerPanel;

    public void setStickerPanel(StickerPanelListener stickerPanel) {
        this.stickerPanel = stickerPanel;
    }

    protected StickerPanelListener getStickerPanel() {
        return stickerPanel;
    }

    /**
     * Called when the sticker tool closes, before its pages are removed.
     */
    public void onPanelDetached() {
        stickerPanel = null;
    }
}
