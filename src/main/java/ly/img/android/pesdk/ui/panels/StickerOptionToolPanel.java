/*
 * Shows the actions for the selected image sticker in one list and undo and redo in a quick list,
 * and keeps both in step through state callbacks. The panel follows the layer list:
 * onLayerListChanged takes up a newly selected image sticker, starts a background check of whether
 * segmentation supports its image and rebuilds the options, or leaves the tool when no image
 * sticker is selected. Most actions change the sticker or the layer list and then record a step
 * with saveLocalState at this panel's history level; the colour options save first and then open a
 * colour tool. Further callbacks rebuild the options after undo, redo, colour, picture or support
 * changes.
 */
package ly.img.android.pesdk.ui.panels;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Keep;

import java.util.ArrayList;

import ly.img.android.R;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.HistoryOptionItem;
import ly.img.android.pesdk.ui.panels.item.OptionItem;
import ly.img.android.pesdk.ui.panels.item.ToggleOptionItem;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.ThreadUtils;
import segmentation.Segmentation;
import segmentation.SegmentationState;

/**
 * The options of the selected image sticker: replacing its picture, its colour, flips, bringing
 * it to the front, removing its background and deleting it; its quick options undo and redo
 * these steps.
 */
public class StickerOptionToolPanel extends AbstractToolPanel implements ItemAdapter.OptionListener<OptionItem> {
    /**
     * Ids of the items; onItemClick switches on them, and OPTION_UNDO tells onHistoryChanged which
     * quick item shows canUndo.
     */
    public static final int OPTION_SOLID_COLOR = 0;
    public static final int OPTION_COLORIZE = 1;
    public static final int OPTION_FLIP_HORIZONTAL = 2;
    public static final int OPTION_FLIP_VERTICAL = 3;
    public static final int OPTION_TO_FRONT = 4;
    public static final int OPTION_REMOVE_BACKGROUND = 5;
    public static final int OPTION_DELETE = 6;
    public static final int OPTION_UNDO = 7;
    public static final int OPTION_REDO = 8;
    public static final int OPTION_REPLACE = 9;

    private final LayerListSettings layerListSettings;
    private final UiStateMenu menuState;
    /**
     * Rebuilt from scratch by refreshOptions and shown through optionAdapter.
     */
    private final ArrayList<OptionItem> options = new ArrayList<>();
    private final ArrayList<OptionItem> quickOptions = new ArrayList<>();
    /**
     * Created in onAttached and added back on each rebuild while support is YES, so the same
     * object carries the check mark.
     */
    private ToggleOptionItem backgroundRemovalItem;
    private ItemAdapter optionAdapter;
    private ItemAdapter quickOptionAdapter;
    /**
     * The sticker the options act on; set by onLayerListChanged and cleared on detach, and every
     * tap is ignored while it is null.
     */
    private ImageStickerLayerSettings stickerSettings;
    /**
     * True from a tap on Replace until the sticker tool opened for it has given the sticker its
     * new picture.
     */
    private boolean replacing;

    @Keep
    public StickerOptionToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        layerListSettings = stateHandler.getStateModel(LayerListSettings.class);
        menuState = stateHandler.getStateModel(UiStateMenu.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.imgly_panel_tool_main_menu;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{LayerListSettings.class};
    }

    @Override
    protected void onAttached(Context context, View panelView) {
        backgroundRemovalItem = option(OPTION_REMOVE_BACKGROUND, R.string.imgly_bgremoval_name, R.drawable.imgly_icon_bgremoval);
        // Both quick items start unchecked until onHistoryChanged sets them from the history.
        quickOptions.add(new HistoryOptionItem(OPTION_UNDO, R.string.imgly_undo, R.drawable.imgly_icon_undo, false));
        quickOptions.add(new HistoryOptionItem(OPTION_REDO, R.string.imgly_redo, R.drawable.imgly_icon_redo, false));
        optionAdapter = new ItemAdapter();
        optionAdapter.setData(options);
        optionAdapter.setOnItemClickListener(this);
        ((HorizontalListView) panelView.findViewById(R.id.imgly_option_list)).setAdapter(optionAdapter);
        quickOptionAdapter = new ItemAdapter();
        quickOptionAdapter.setData(quickOptions);
        quickOptionAdapter.setOnItemClickListener(this);
        ((HorizontalListView) panelView.findViewById(R.id.imgly_quick_option_list)).setAdapter(quickOptionAdapter);
        // Runs the selection check at once, which takes up the sticker selected when the panel
        // opens and fills the options for it.
        onLayerListChanged();
    }

    @Override
    protected int onBeforeDetach(View panelView, boolean revertChanges) {
        if (stickerSettings != null) {
            stickerSettings.setActivated(false);
        }
        return super.onBeforeDetach(panelView, revertChanges);
    }

    @Override
    protected void onDetached() {
        // Dropping the reference makes the next onLayerListChanged treat the selected sticker as
        // new, so the options are rebuilt on the next attach.
        stickerSettings = null;
    }

    private static ToggleOptionItem option(int id, int name, int icon) {
        // Every item made here uses the tool list item layout and starts unchecked.
        return new ToggleOptionItem(id, name, ImageSource.create(icon), false, R.layout.imgly_list_item_tool);
    }

    @Override
    public void onItemClick(OptionItem item) {
        if (stickerSettings == null) {
            return;
        }
        switch (item.getId()) {
            case OPTION_REPLACE:
                // The sticker tool replaces the picture of the selected sticker, which stays selected;
                // backing out of it returns to the sticker as it is now.
                replacing = true;
                menuState.openMenu("imgly_tool_sticker_selection");
                break;
            case OPTION_SOLID_COLOR:
                // The colour tools save before they open, so undo can return to the state before
                // the colour change; onToolStackChanged saves again when this panel is back on
                // top.
                saveLocalState();
                menuState.openMenu(StickerSolidColorToolPanel.TOOL_ID);
                break;
            case OPTION_COLORIZE:
                saveLocalState();
                menuState.openMenu(StickerColorizeToolPanel.TOOL_ID);
                break;
            case OPTION_FLIP_HORIZONTAL:
                // Flips, reordering and background removal change the sticker first and save
                // after, so the recorded step holds the result.
                stickerSettings.flipHorizontal();
                saveLocalState();
                break;
            case OPTION_FLIP_VERTICAL:
                stickerSettings.flipVertical();
                saveLocalState();
                break;
            case OPTION_TO_FRONT:
                layerListSettings.bringLayerToFront(stickerSettings);
                saveLocalState();
                break;
            case OPTION_REMOVE_BACKGROUND:
                stickerSettings.toggleRemoveBackground();
                saveLocalState();
                break;
            case OPTION_DELETE:
                layerListSettings.removeLayer(stickerSettings);
                // A deletion is recorded with saveEndState instead of a local step.
                saveEndState();
                break;
            case OPTION_UNDO:
                undoLocalState();
                break;
            case OPTION_REDO:
                redoLocalState();
                break;
        }
    }

    /**
     * Lists the options the sticker offers: the colour its type allows, and background removal
     * once the segmentation takes its image.
     */
    private void refreshOptions() {
        // Nothing is rebuilt while detached or without a sticker; callbacks that arrive then
        // change nothing.
        if (!isAttached() || stickerSettings == null) {
            return;
        }
        // The order is fixed on each rebuild: Replace, the colour option if any, the two flips, to
        // front, background removal when supported, and delete last.
        options.clear();
        options.add(option(OPTION_REPLACE, R.string.imgly_sticker_option_replace, R.drawable.imgly_icon_sticker_replace));
        ImageStickerAsset.Type type = stickerSettings.getActiveStickerConfig().getType();
        // A SOLID sticker gets the solid colour tool, a COLORIZED one the tint tool, and any other
        // type neither.
        if (type == ImageStickerAsset.Type.SOLID) {
            options.add(option(OPTION_SOLID_COLOR, R.string.imgly_sticker_option_color, R.drawable.imgly_icon_sticker_color));
        } else if (type == ImageStickerAsset.Type.COLORIZED) {
            options.add(option(OPTION_COLORIZE, R.string.imgly_sticker_option_tint, R.drawable.imgly_icon_sticker_tint));
        }
        options.add(option(OPTION_FLIP_HORIZONTAL, R.string.imgly_sticker_option_flip_horizontal, R.drawable.imgly_icon_sticker_flip_horizontal));
        options.add(option(OPTION_FLIP_VERTICAL, R.string.imgly_sticker_option_flip_vertical, R.drawable.imgly_icon_sticker_flip_vertical));
        options.add(option(OPTION_TO_FRONT, R.string.imgly_sticker_option_to_front, R.drawable.imgly_icon_sticker_to_front));
        // While support is UNKNOWN or NO the item is left out; a later rebuild adds it once the
        // sticker reports YES.
        if (stickerSettings.getBgRemovalSupport() == SegmentationState.YES) {
            // The check mark is read from the sticker on each rebuild, since toggling and undo
            // change the sticker rather than the item.
            backgroundRemovalItem.setChecked(stickerSettings.getRemoveBackground());
            options.add(backgroundRemovalItem);
        }
        options.add(option(OPTION_DELETE, R.string.imgly_sticker_option_delete, R.drawable.imgly_icon_sticker_delete));
        optionAdapter.invalidateData();
    }

    /**
     * Asks the segmentation in the background whether it can take the sticker's image.
     */
    private void findBackgroundRemovalSupport(ImageStickerLayerSettings settings) {
        // Only UNKNOWN starts a check, so a sticker whose answer is known is not decoded again.
        if (settings.getBgRemovalSupport() == SegmentationState.UNKNOWN) {
            ThreadUtils.runInBackground(() -> {
                // The bitmap is decoded off the main thread; a null bitmap counts as unsupported
                // and gives NO.
                Bitmap bitmap = settings.getActiveStickerConfig().getImageSource().getBitmap();
                settings.setBgRemovalSupport(bitmap != null && Segmentation.isSupported(bitmap) ? SegmentationState.YES : SegmentationState.NO);
            });
        }
    }

    /**
     * Shows whether undo and redo are available.
     */
    public void onHistoryChanged(HistoryState historyState) {
        if (!isAttached()) {
            return;
        }
        // Each quick item is a HistoryOptionItem: the undo item shows canUndo and the other shows
        // canRedo, both at this panel's history level.
        for (OptionItem item : quickOptions) {
            ((HistoryOptionItem) item).setChecked(item.getId() == OPTION_UNDO ? historyState.canUndo(getHistoryLevel()) : historyState.canRedo(getHistoryLevel()));
        }
        // The whole quick list is invalidated once both items are set.
        quickOptionAdapter.invalidateData();
    }

    public void onUndoRedo() {
        refreshOptions();
    }

    public void onBackgroundRemovalSupportChanged() {
        refreshOptions();
    }

    /**
     * A sticker picked through Replace returns to these options, as the text tool returns to the
     * text options.
     */
    public void onStickerConfigChanged() {
        // Leaves only when Replace started this and the sticker tool is on top, so a config change
        // made elsewhere keeps the current tool open.
        if (replacing && menuState.getActivePanel() instanceof StickerToolPanel) {
            replacing = false;
            menuState.leaveCurrentTool(false);
        }
        // Rebuilds in every case, since a new picture may have another type and so offer another
        // colour option.
        refreshOptions();
    }

    public void onRemoveBackground() {
        refreshOptions();
    }

    public void onStickerColorChanged() {
        refreshOptions();
    }

    /**
     * The panel's first step, and each return from a colour tool, is a step of its history.
     */
    public void onToolStackChanged(UiStateMenu menuState) {
        // Saves only while attached and on top, so returning from a colour tool records the colour
        // change as a step.
        if (isAttached() && menuState.getActivePanel() == this) {
            saveLocalState();
        }
    }

    /**
     * A move, turn or scale of the sticker is a step of the panel's history.
     */
    public void onLayerTouchEnd(UiStateMenu menuState) {
        // Touches that end while another tool is on top are not saved here.
        if (isAttached() && menuState.getActivePanel() == this) {
            saveLocalState();
        }
    }

    /**
     * Follows the selection to another sticker, and leaves when no sticker is selected any more.
     */
    public void onLayerListChanged() {
        if (!isAttached()) {
            return;
        }
        AbsLayerSettings selected = layerListSettings.getSelected();
        if (selected instanceof ImageStickerLayerSettings) {
            // A repeated event for the same sticker does nothing, so support is not checked again
            // and the options are not rebuilt.
            if (selected != stickerSettings) {
                stickerSettings = (ImageStickerLayerSettings) selected;
                findBackgroundRemovalSupport(stickerSettings);
                refreshOptions();
            }
        } else if (menuState.getActivePanel() == this) {
            menuState.leaveCurrentTool(false);
        }
    }
}
