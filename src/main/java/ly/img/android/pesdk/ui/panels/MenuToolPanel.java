/*
 * Builds the editor's main menu from UiConfigMainMenu: a list of tools, which open their panel
 * through UiStateMenu, and a list of quick options, which act at once on history, video playback,
 * mute and background removal. Quick options are told apart by their numeric id, matched against
 * the OPTION_ constants. On attach the background removal option is taken out of the quick list
 * with its position remembered, and a background task works out whether segmentation supports the
 * loaded image; showBackgroundRemoval and hideBackgroundRemoval put the option back or take it
 * out. refreshMenuItems syncs the check marks with the states, and updateToolStack fades the menu
 * out and in as tools open above it.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

import config.Title;
import ly.img.android.R;
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings;
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.AdapterItem;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.HistoryOptionItem;
import ly.img.android.pesdk.ui.panels.item.OptionItem;
import ly.img.android.pesdk.ui.panels.item.ToggleOptionItem;
import ly.img.android.pesdk.ui.panels.item.ToolItem;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.ThreadUtils;
import segmentation.Segmentation;
import segmentation.SegmentationState;

/**
 * The main menu: the tools of {@link UiConfigMainMenu} and its quick options. Undo and redo step
 * through the editor's history; play and mute, which the video editor offers, drive the video.
 */
public class MenuToolPanel extends AbstractToolPanel implements ItemAdapter.OptionListener<AdapterItem> {
    /**
     * Ids carried by the quick option items; an item with any other id is shown, but a tap on it
     * matches no case and does nothing.
     */
    private static final int OPTION_UNDO = 0;
    private static final int OPTION_REDO = 1;
    private static final int OPTION_PLAY_PAUSE = 2;
    private static final int OPTION_MUTE = 3;
    private static final int OPTION_BACKGROUND_REMOVAL = 4;

    private final UiConfigMainMenu uiConfig;
    private final HistoryState historyState;
    private final UiStateMenu menuState;
    /**
     * Null until onAttached runs; refreshMenuItems returns early while it is null.
     */
    private ItemAdapter quickOptionAdapter;
    /**
     * Filled from the config on attach; this same list is handed to the quick option adapter and
     * later edited by showBackgroundRemoval and hideBackgroundRemoval, which then call
     * invalidateData.
     */
    private final ArrayList<OptionItem> quickOptions = new ArrayList<>();
    private OptionItem backgroundRemovalItem;
    /**
     * Position the background removal item held in the configured list; it stays -1 when no item
     * has that id.
     */
    private int backgroundRemovalIndex = -1;
    /**
     * The animation running on the menu view, kept so that the next show or hide can cancel it.
     */
    private Animator currentAnimator;
    /**
     * Whether the menu view is meant to be visible; it starts true, so a first call while the menu
     * is active changes nothing.
     */
    private boolean shownActive = true;

    public MenuToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        uiConfig = stateHandler.getStateModel(UiConfigMainMenu.class);
        historyState = stateHandler.getStateModel(HistoryState.class);
        menuState = stateHandler.getStateModel(UiStateMenu.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.imgly_panel_tool_main_menu;
    }

    @Override
    protected void onAttached(Context context, View panelView) {
        // Registers a title with each tool's id and name in UiState before the tool list shows
        // them.
        for (ToolItem tool : uiConfig.getToolList()) {
            UiState.addTitle(new Title(tool.getId(), tool.getName()));
        }
        ItemAdapter toolAdapter = new ItemAdapter();
        toolAdapter.setData(uiConfig.getToolList());
        toolAdapter.setOnItemClickListener(this);
        HorizontalListView toolList = panelView.findViewById(R.id.imgly_option_list);
        toolList.setAdapter(toolAdapter);

        quickOptions.addAll(uiConfig.getQuickOptionsList());
        // Background removal is offered once its support is known.
        for (int i = 0; i < quickOptions.size(); i++) {
            if (quickOptions.get(i).getId() == OPTION_BACKGROUND_REMOVAL) {
                backgroundRemovalIndex = i;
                // remove(i) returns the element it takes out, so the item is kept aside while the
                // quick list no longer holds it; break stops at the first match, so a second item
                // with the same id stays in the list.
                backgroundRemovalItem = quickOptions.remove(i);
                break;
            }
        }
        quickOptionAdapter = new ItemAdapter();
        quickOptionAdapter.setData(quickOptions);
        quickOptionAdapter.setOnItemClickListener(this);
        HorizontalListView quickOptionList = panelView.findViewById(R.id.imgly_quick_option_list);
        quickOptionList.setAdapter(quickOptionAdapter);
        // Sets the first check marks now that the adapter exists.
        refreshMenuItems();
        findBackgroundRemovalSupport();
    }

    /**
     * Asks the segmentation in the background whether it can take the loaded photo.
     */
    private void findBackgroundRemovalSupport() {
        BackgroundRemovalState state = getStateHandler().getStateModel(BackgroundRemovalState.class);
        LoadState loadState = getStateHandler().getStateModel(LoadState.class);
        // The check runs only while support is UNKNOWN and an image source exists, so an answer
        // already known is not worked out again.
        if (state.getSupport() == SegmentationState.UNKNOWN && loadState.getImageSource() != null) {
            ThreadUtils.runInBackground(() -> {
                // The bitmap is decoded off the main thread; a null bitmap counts as unsupported
                // and gives NO rather than leaving UNKNOWN.
                Bitmap bitmap = loadState.getImageSource().getBitmap();
                state.setSupport(bitmap != null && Segmentation.isSupported(bitmap) ? SegmentationState.YES : SegmentationState.NO);
            });
        }
    }

    @Override
    public void onItemClick(AdapterItem item) {
        // Both lists share this listener: tool items open their panel by id, and option items act
        // by their numeric id.
        if (item instanceof ToolItem) {
            menuState.openMenu(((ToolItem) item).getId());
        } else if (item instanceof OptionItem) {
            switch (((OptionItem) item).getId()) {
                case OPTION_UNDO:
                    // Undo and redo act on the global history level, the same level
                    // refreshMenuItems reads for their check marks.
                    historyState.undo(GLOBAL_HISTORY_LEVEL);
                    break;
                case OPTION_REDO:
                    historyState.redo(GLOBAL_HISTORY_LEVEL);
                    break;
                case OPTION_PLAY_PAUSE:
                    VideoState videoState = getStateHandler().getStateModel(VideoState.class);
                    // Play and pause share one item: a tap while the video plays pauses it,
                    // otherwise it starts playing.
                    if (videoState.isPlaying()) {
                        videoState.pause();
                    } else {
                        videoState.play();
                    }
                    break;
                case OPTION_MUTE:
                    TrimSettings trimSettings = getStateHandler().getStateModel(TrimSettings.class);
                    // Flips the mute flag on TrimSettings, the flag refreshMenuItems shows as the
                    // mute item's check mark.
                    trimSettings.setMuted(!trimSettings.isMuted());
                    break;
                case OPTION_BACKGROUND_REMOVAL:
                    BackgroundRemovalSettings backgroundRemoval = getStateHandler().getStateModel(BackgroundRemovalSettings.class);
                    // The step before learns the state it did not hold, so undo restores it.
                    historyState.addMissingToCurrent(GLOBAL_HISTORY_LEVEL, BackgroundRemovalSettings.class);
                    backgroundRemoval.setRemoveBackground(!backgroundRemoval.getRemoveBackground());
                    // Records the toggled value as a new entry, so one undo flips background
                    // removal back to its earlier value.
                    historyState.createHistoryEntry(GLOBAL_HISTORY_LEVEL, BackgroundRemovalSettings.class);
                    break;
            }
        }
    }

    /**
     * Shows whether undo and redo are available, and the play, mute and background removal states.
     */
    public void refreshMenuItems() {
        // Calls that come before onAttached do nothing, as there is no adapter to refresh yet.
        if (quickOptionAdapter == null) {
            return;
        }
        for (OptionItem item : quickOptions) {
            // For history items, checked means that undo or redo can run at the global level.
            if (item instanceof HistoryOptionItem) {
                HistoryOptionItem historyItem = (HistoryOptionItem) item;
                if (item.getId() == OPTION_UNDO) {
                    historyItem.setChecked(historyState.canUndo(GLOBAL_HISTORY_LEVEL));
                } else if (item.getId() == OPTION_REDO) {
                    historyItem.setChecked(historyState.canRedo(GLOBAL_HISTORY_LEVEL));
                }
                // Each changed item is invalidated on its own instead of reloading the whole list.
                quickOptionAdapter.invalidateItem(item);
            } else if (item instanceof ToggleOptionItem && item.getId() == OPTION_PLAY_PAUSE) {
                ((ToggleOptionItem) item).setChecked(getStateHandler().getStateModel(VideoState.class).isPlaying());
                quickOptionAdapter.invalidateItem(item);
            } else if (item instanceof ToggleOptionItem && item.getId() == OPTION_MUTE) {
                ((ToggleOptionItem) item).setChecked(getStateHandler().getStateModel(TrimSettings.class).isMuted());
                quickOptionAdapter.invalidateItem(item);
            } else if (item instanceof ToggleOptionItem && item.getId() == OPTION_BACKGROUND_REMOVAL) {
                ((ToggleOptionItem) item).setChecked(getStateHandler().getStateModel(BackgroundRemovalSettings.class).getRemoveBackground());
                quickOptionAdapter.invalidateItem(item);
            }
        }
    }

    public void showBackgroundRemoval() {
        // Does nothing when no background removal item was found in the config, or when it is
        // already in the list.
        if (backgroundRemovalItem != null && !quickOptions.contains(backgroundRemovalItem)) {
            // Puts the item back at its remembered index, capped at the list's size: with index 3
            // and only two items left, it goes in at position 2, the end.
            quickOptions.add(Math.min(backgroundRemovalIndex, quickOptions.size()), backgroundRemovalItem);
            // The whole data is invalidated because the list size changed and the items after the
            // insert moved.
            quickOptionAdapter.invalidateData();
        }
    }

    public void hideBackgroundRemoval() {
        // remove returns false when the item is not in the list, so the adapter is refreshed only
        // when something was taken out.
        if (backgroundRemovalItem != null && quickOptions.remove(backgroundRemovalItem)) {
            quickOptionAdapter.invalidateData();
        }
    }

    /**
     * Hides the menu while a tool is open above it and shows it again when the menu is active.
     */
    public void updateToolStack(UiStateMenu menuState) {
        View toolView = getToolView();
        boolean active = menuState.getActivePanel() == this;
        // Nothing to do without a view, while detached, or when the view already shows the wanted
        // state.
        if (toolView == null || !isAttached() || active == shownActive) {
            return;
        }
        shownActive = active;
        if (currentAnimator != null) {
            // Cancelling fires the old listener's onAnimationEnd, which reads shownActive, already
            // set to the new value above, so the old animation cannot apply a stale visibility.
            currentAnimator.cancel();
        }
        // Made visible before either animation, so the exit animation can be seen and a view left
        // INVISIBLE can fade back in.
        toolView.setVisibility(View.VISIBLE);
        currentAnimator = active ? createShowAnimator(toolView) : createExitAnimator(toolView);
        currentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reads the field when the animation ends rather than the active flag captured
                // here, so the latest call decides the final visibility.
                toolView.setVisibility(shownActive ? View.VISIBLE : View.INVISIBLE);
            }
        });
        currentAnimator.start();
    }
}
