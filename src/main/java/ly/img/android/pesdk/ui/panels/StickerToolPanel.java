/*
 * Lets the user pick a sticker from category lists, from option fragments or from the device image
 * picker, and puts it on the canvas. Taps arrive in onItemClick: a category fills the
 * RecyclerView, a fragment option shows a tagged StickerFragment, and a sticker item goes through
 * handleOptionItem to either a metadata dialog or applySticker. applySticker replaces the picture
 * of the image sticker layer selected at attach, or adds a new layer. The customFragmentOpen flag
 * blocks further sticker taps until a dialog closes or a sticker is applied, and tagged fragments
 * are removed on attach and detach.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.AppContext;
import base.StringIds;
import commonui.ControlIds;
import core.MediaType;
import metadata.MetadataFragment;
import metadata.MetadataListener;
import picker.PickIntents;
import stickerfragment.StickerFragment;
import stickerfragment.StickerPanelListener;
import stickerui.StickerLayouts;
import stickerui.StickerViewIds;

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.CanvasSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.adapter.AdapterItem;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateSticker;
import ly.img.android.pesdk.ui.panels.item.FragmentOptionItem;
import ly.img.android.pesdk.ui.panels.item.IdentifiedItem;
import ly.img.android.pesdk.ui.panels.item.ImagePickerItem;
import ly.img.android.pesdk.ui.panels.item.ListOptionItem;
import ly.img.android.pesdk.ui.panels.item.MetadataItem;
import ly.img.android.pesdk.ui.panels.item.SubItem;
import ly.img.android.pesdk.ui.widgets.DraggableExpandView;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import ly.img.android.pesdk.utils.PanelAnimatorListener;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Provides a RecyclerView with a list of available stickers to select from.
 */
public class StickerToolPanel extends AbstractToolPanel implements ItemAdapter.OptionListener<IdentifiedItem>, DataSourceArrayList.Callback, StickerPanelListener, MetadataListener {

    private static final int layoutResId = StickerLayouts.imgly_panel_tool_stickers;

    /**
     * Shared by every instance and reconfigured in each onAttached; openImagePicker launches a
     * copy, so the activity is never handed this template object itself.
     */
    public static Intent imagePickIntent = PickIntents.createImagePickIntent(false);

    /**
     * Tap lock: while set, sticker items are not routed to handleOptionItem. It is cleared by
     * applySticker, by a failed dialog creation, by the dialog's destruction and by onDetached.
     */
    private boolean customFragmentOpen = false;
    private LayerListSettings layerListSettings;
    private AssetConfig assetConfig;
    private UiConfigSticker uiConfig;
    private UiStateSticker uiState;
    /**
     * The image sticker layer selected when the panel was built or attached, or null; it decides
     * between replacing a picture and adding a layer, and sets the history level.
     */
    private ImageStickerLayerSettings imageStickerSettings;

    private RecyclerView recyclerView;
    private ItemAdapter recyclerAdapter;
    private HorizontalListView horizontalList;
    private ItemAdapter listAdapter;
    private DraggableExpandView expandView;
    private FragmentContainerView fragmentContainer;

    /**
     * Default Constructor
     *
     * @param stateHandler
     *     {@inheritDoc}
     */
    @Keep
    public StickerToolPanel(StateHandler stateHandler) {
        super(stateHandler);

        assetConfig = stateHandler.getSettingsModel(AssetConfig.class);
        layerListSettings = stateHandler.getSettingsModel(LayerListSettings.class);
        uiConfig = stateHandler.getSettingsModel(UiConfigSticker.class);
        uiState = stateHandler.getStateModel(UiStateSticker.class);
        // Known before attach, which starts the history level that depends on it.
        imageStickerSettings = getImageStickerSettings();
    }

    /**
     * Sticker items with metadata open their options dialog; all others are applied at once.
     */
    private void handleOptionItem(SubItem selectedSticker) {
        // Resolved before the branch, so the dialog path and the direct path both use the same
        // registry asset.
        ImageStickerAsset stickerConfig = selectedSticker.getConfig(assetConfig.getAssetRegistry(ImageStickerAsset.class));
        if (selectedSticker instanceof MetadataItem) {
            //---- Options Fragment ----
            Class<? extends DialogFragment> optionsFragmentClass = ((MetadataItem) selectedSticker).getFragmentClass();

            try {
                // Needs an accessible no-argument constructor; any failure here, including a class
                // that is not a MetadataFragment, lands in the catch below and releases the tap
                // lock.
                DialogFragment optionsFragmentInstance = optionsFragmentClass.newInstance();
                ((MetadataFragment) optionsFragmentInstance).setStickerPanel(this);

                // Stored in the UI state before the dialog is shown.
                uiState.setStickerConfig(stickerConfig);

                optionsFragmentInstance.show(
                    getSupportFragmentManager(),
                    "CUSTOM_METADATA_FRAGMENT_TAG"
                );
                // Releases the tap lock when the dialog is destroyed, whether or not a sticker was
                // applied.
                optionsFragmentInstance.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onDestroy(LifecycleOwner owner) {
                        customFragmentOpen = false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                customFragmentOpen = false;
            }

        } else {
            applySticker(stickerConfig);
        }
    }

    /**
     * Called in onDetach before the removals, while these fragments are still listed by the
     * manager.
     */
    private void notifyFragmentsDetach() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StickerFragment) {
                ((StickerFragment) fragment).onPanelDetached();
            }
        }
    }

    /**
     * Keeps fragmentToKeep, so null removes every fragment whose tag contains the sticker prefix.
     * A transaction is only begun when something matches, and commit() runs it later, not at once.
     */
    private void removeOtherStickerFragments(Fragment fragmentToKeep) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = null;
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != fragmentToKeep &&
                fragment.getTag() != null &&
                fragment.getTag().contains("CUSTOM_STICKERS_FRAGMENT_TAG")) {
                if (ft == null) {
                    ft = fragmentManager.beginTransaction();
                }
                ft.remove(fragment);
            }
        }
        if (ft != null) {
            ft.commit();
        }
    }

    /**
     * Unlike removeOtherStickerFragments, this commits synchronously and allows state loss, so the
     * fragments are gone when the method returns, even after the activity has saved its state.
     */
    private void removeFragmentsWithTag(String tag) {
        FragmentTransaction ft = null;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getTag() != null &&
                fragment.getTag().contains(tag)) {
                if (ft == null) {
                    ft = getSupportFragmentManager().beginTransaction();
                }
                ft.remove(fragment);
            }
        }
        if (ft != null) {
            ft.commitNowAllowingStateLoss();
        }
    }

    private DialogFragment findMetadataFragment() {
        Fragment metadataFragment =
            getSupportFragmentManager().findFragmentByTag("CUSTOM_METADATA_FRAGMENT_TAG");
        return metadataFragment == null ? null : (DialogFragment) metadataFragment;
    }

    /**
     * Tags are the prefix plus the option id: an option with id "a" is looked up as
     * CUSTOM_STICKERS_FRAGMENT_TAG followed by "a".
     */
    private StickerFragment findStickerFragment(String optionID) {
        Fragment stickerFragment =
            getSupportFragmentManager().findFragmentByTag("CUSTOM_STICKERS_FRAGMENT_TAG" + optionID);
        return stickerFragment == null ? null : (StickerFragment) stickerFragment;
    }

    /**
     * Returns the selected layer only if it is an image sticker; a text layer or no selection
     * gives null.
     */
    private ImageStickerLayerSettings getImageStickerSettings() {
        AbsLayerSettings layerSettings = layerListSettings.getSelected();
        if (layerSettings instanceof ImageStickerLayerSettings) {
            return (ImageStickerLayerSettings) layerSettings;
        }
        return null;
    }

    /**
     * Only a change at the selected position is redrawn, and setSelectionAt restores the highlight
     * after the rebind.
     */
    private void refreshSelectedItem(int index) {
        int selectedItem = uiState.getSelectedIndex();
        if (selectedItem == index) {
            listAdapter.refreshItemAt(index);
            listAdapter.setSelectionAt(index);
        }
    }

    /**
     * Example: positionStart 2 and itemCount 3 cover indices 2 to 4, so a selected index of 4 is
     * refreshed and one of 5 is not.
     */
    private void refreshSelectedRange(int positionStart, int itemCount) {
        int selectedItem = uiState.getSelectedIndex();
        if (selectedItem >= positionStart && selectedItem < positionStart + itemCount) {
            listAdapter.refreshItemAt(uiState.getSelectedIndex());
            listAdapter.setSelectionAt(uiState.getSelectedIndex());
        }
    }

    private void collapseExpandView() {
        expandView.collapse();
    }

    /**
     * Only a RESULT_OK result does anything; a cancelled pick leaves all state untouched.
     */
    private void onImagePicked(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            ImageStickerAsset stickerConfig;
            // Only image URIs are accepted; anything else shows a hint toast and adds nothing.
            if (MediaType.IMAGE.equals(MediaType.fromUri(data.getData()))) {
                stickerConfig = ImageStickerAsset.createFromUri(data.getData());
                StateHandler stateHandler = getStateHandler();
                // The asset is registered and also added as a sticker item before it is applied.
                stateHandler.getModel(AssetConfig.class).addConfigs(stickerConfig);
                stateHandler.getModel(UiConfigSticker.class).addStickerItem(SubItem.createFromConfig(stickerConfig));
                // Applied through a StickerApplyTask handed to ThreadUtils.runOnMainThread instead
                // of a direct call.
                ThreadUtils.runOnMainThread(new StickerApplyTask(this, stickerConfig));
            } else {
                Toast.makeText(AppContext.getContext(), StringIds.imgly_misc_imagetype_hint, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Add a new configured sticker layer
     *
     * @param stickerConfig The configured sticker
     */
    public void addStickerLayer(ImageStickerAsset stickerConfig) {
        StateHandler stateHandler = getStateHandler();
        SpriteLayerSettings spriteLayerSettings = stateHandler.createSettingsModel(
            ImageStickerLayerSettings.class, stickerConfig);
        boolean autoSelectSprites = stateHandler.getStateModel(CanvasSettings.class).getAutoSelectSprites();

        // With auto selection on, the new layer becomes the selected one; otherwise it is only
        // added and the menu is hidden.
        if (autoSelectSprites) {
            layerListSettings.addSelectedLayer(spriteLayerSettings);
        } else {
            layerListSettings.addLayer(spriteLayerSettings);
            stateHandler.getStateModel(UiStateMenu.class).setMenuVisible(false);
        }
    }

    /**
     * Load the stickerConfig, either into the already selected sticker layer or add and sticker
     * layer if there is not one selected.
     *
     * @param stickerConfig The sticker which shall be loaded
     */
    public void applySticker(ImageStickerAsset stickerConfig) {

        // imageStickerSettings is only read at construction and attach, so while the panel stays
        // open each tap adds another layer unless it was opened on an image sticker.
        if (imageStickerSettings == null) {
            addStickerLayer(stickerConfig);
        } else {
            imageStickerSettings.loadStickerAsync(stickerConfig);
            // A sticker without options gets its colorize and solid colors reset to 0, so the
            // replaced sticker's coloring is not carried over.
            if (ImageStickerAsset.Type.NO_OPTIONS.equals(stickerConfig.getType())) {
                imageStickerSettings.setColorizeColor(0);
                imageStickerSettings.setSolidColor(0);
            }
        }
        // Releases the tap lock taken in onItemClick, also when applySticker comes from a fragment
        // or the picker.
        customFragmentOpen = false;

        if (expandView != null) {
            expandView.close();
        }
    }

    @Override
    public void onItemClick(IdentifiedItem currentItem) {
        // The lock is taken before handleOptionItem runs, so a second sticker tap meanwhile skips
        // this branch.
        if (!customFragmentOpen && currentItem instanceof SubItem) {
            customFragmentOpen = true;
            handleOptionItem((SubItem) currentItem);
        } else if (currentItem instanceof ImagePickerItem) {
            openImagePicker();
        } else if (currentItem instanceof ListOptionItem) {
            recyclerView.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
            // Passing null keeps none: every custom sticker fragment is removed when a list
            // category is shown.
            removeOtherStickerFragments(null);
            int index = listAdapter.getPosition(currentItem);
            uiState.setSelectedIndex(index);
            // Back to the top before the new items are set, so a scroll offset from the previous
            // category does not carry over.
            recyclerView.scrollToPosition(0);
            recyclerAdapter.setData(((ListOptionItem) currentItem).getItems());
            if (expandView != null) {
                // Posted instead of called, so the collapse runs after this click has been
                // handled.
                expandView.post(this::collapseExpandView);
            }
        } else if (currentItem instanceof FragmentOptionItem) {
            // Reuses a fragment already added for this option id; otherwise one is created and
            // added under its tag.
            StickerFragment stickerFragment = findStickerFragment(
                currentItem.getId()
            );
            recyclerView.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
            int index = listAdapter.getPosition(currentItem);
            uiState.setSelectedIndex(index);
            if (stickerFragment == null) {
                Class<? extends StickerFragment> optionsFragmentClass =
                    ((FragmentOptionItem) currentItem).getFragmentClass();

                try {
                    stickerFragment = optionsFragmentClass.newInstance();
                    stickerFragment.setStickerPanel(this);

                    getSupportFragmentManager()
                        .beginTransaction()
                        .add(
                            StickerViewIds.fragmentContainer,
                            stickerFragment,
                            "CUSTOM_STICKERS_FRAGMENT_TAG" + currentItem.getId()
                        ).commit();
                } catch (Exception e) {
                    // If creation fails, stickerFragment stays null, and the removal below then
                    // clears every custom sticker fragment.
                    e.printStackTrace();
                }
            } else {
                getSupportFragmentManager().beginTransaction().show(stickerFragment).commit();
            }
            // Removes the fragments of other options; this commit is queued after the add or show
            // above.
            removeOtherStickerFragments(stickerFragment);
            if (expandView != null) {
                expandView.post(this::collapseExpandView);
            }
        }
    }

    /**
     * The result returns through onImagePicked; if no app can handle the intent, a hint toast is
     * shown instead.
     */
    protected void openImagePicker() {
        EditorActivity activity = getActivity();
        Intent intent = new Intent(imagePickIntent);
        try {
            activity.launchForResult(
                intent,
                this::onImagePicked
            );
        } catch (ActivityNotFoundException err) {
            Toast.makeText(AppContext.getContext(), StringIds.imgly_misc_imagepicker_hint, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Animator createExitAnimator(final View view) {
        Animator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        // The whole panel fades out and slides down by the option list's height, both together
        // over 300 ms.
        Animator translationAnim = ObjectAnimator.ofFloat(view, "translationY", 0.0f, horizontalList.getHeight());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnim, translationAnim);

        set.addListener(new PanelAnimatorListener(view));
        set.setDuration(300);

        return set;
    }

    @Override
    protected Animator createShowAnimator(View view) {
        ObjectAnimator horizontalListAlphaAnim = ObjectAnimator.ofFloat(horizontalList, "alpha", 0, 1.0f);
        ObjectAnimator expandViewAlphaAnim = ObjectAnimator.ofFloat(expandView, "alpha", 0, 1.0f);
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(horizontalList, "translationY", horizontalList.getHeight(), 0);
        // The option list rises by its full height, the expand view by half of its own, while both
        // fade in together.
        ObjectAnimator expandViewTranslationAnim = ObjectAnimator.ofFloat(expandView, "translationY", expandView.getHeight()/2.f, 0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(horizontalListAlphaAnim, expandViewAlphaAnim, translationAnim, expandViewTranslationAnim);

        set.addListener(new PanelAnimatorListener(horizontalList, expandView));
        set.setDuration(300);

        return set;
    }


    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        // Only layer list changes are tracked in this panel's history.
        return new Class[]{LayerListSettings.class};
    }

    /**
     * Opened on a selected sticker, the panel stands above that sticker's options: it keeps their
     * history level as it is, and its new picture is a step of theirs.
     */
    @Override
    protected int getHistoryLevel() {
        // Example: opened with an image sticker layer selected gives 2; a text layer or no
        // selection gives 1.
        return imageStickerSettings != null ? 2 : 1;
    }

    @Override
    protected int getLayoutResource() {
        return layoutResId;
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);

        // Leftover sticker fragments are removed synchronously before any tag lookup; an open
        // metadata dialog is kept and reconnected to this panel below.
        removeFragmentsWithTag("CUSTOM_STICKERS_FRAGMENT_TAG");

        DialogFragment metadataFragment = findMetadataFragment();
        if (metadataFragment != null) {
            ((MetadataFragment) metadataFragment).setStickerPanel(this);
        }

        // Data, type and MIME filter are set on the shared static intent on every attach, limiting
        // the picker to images.
        imagePickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        imagePickIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});

        // Read again, as the selection may have changed since construction.
        imageStickerSettings = getImageStickerSettings();

        recyclerView = (RecyclerView) view.findViewById(StickerViewIds.recyclerView);
        horizontalList = (HorizontalListView) view.findViewById(ControlIds.optionList);
        expandView = (DraggableExpandView) view.findViewById(StickerViewIds.expandView);
        fragmentContainer = (FragmentContainerView) view
            .findViewById(StickerViewIds.fragmentContainer);

        DataSourceArrayList<IdentifiedItem> stickerList = uiConfig.getStickerLists();
        // Registers for list changes; of all the callbacks, only item changes are acted on.
        stickerList.addCallback(this);

        if (horizontalList != null) {
            listAdapter = new ItemAdapter();
            listAdapter.setData(stickerList);
            listAdapter.setOnItemClickListener(this);
            horizontalList.setAdapter(listAdapter);
        }

        if (recyclerView != null) {
            recyclerAdapter = new ItemAdapter();
            recyclerAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(recyclerAdapter);
        }

        // Restores the highlight: starts at the saved index and, if that item is neither a list
        // nor a fragment option, reads items from index 0 on until one is, with at most
        // getItemCount() further reads.
        int index = 0;
        AdapterItem item = listAdapter.getItem(uiState.getSelectedIndex());
        while (item != null &&
            !(item instanceof ListOptionItem) &&
            !(item instanceof FragmentOptionItem)
            && index < listAdapter.getItemCount()) {
            item = listAdapter.getItem(index++);
        }
        if (item != null) {
            listAdapter.invalidateItem(item);
            listAdapter.setSelection(item);
        }
    }

    @Override
    protected int onBeforeDetach(View view, boolean restoreOnCancel) {
        if (restoreOnCancel && imageStickerSettings == null) {
            // When cancelling with restore, the layer selection is cleared, unless the panel was
            // opened on a selected sticker to replace its picture: that one stays with its options.
            layerListSettings.setSelected(null);
        }
        return super.onBeforeDetach(view, restoreOnCancel);
    }

    @Override
    protected void onDetached() {
        // Resets the tap lock, so the next attach starts unlocked.
        customFragmentOpen = false;
    }

    @Override
    public void onDetach() {
        // The fragments are notified first, while still in the manager, and then both tag families
        // are removed synchronously.
        notifyFragmentsDetach();
        removeFragmentsWithTag("CUSTOM_STICKERS_FRAGMENT_TAG");
        removeFragmentsWithTag("CUSTOM_METADATA_FRAGMENT_TAG");
    }

    /**
     * Additions, removals, moves and clears need no action in this panel.
     */
    @Override
    public void onItemAdded(List items, int index) {

    }

    @Override
    public void onItemRemoved(List items, int index) {

    }

    @Override
    public void onItemChanged(List items, int index) {
        // Delayed by 100 ms on the option list's queue; only a change at the selected index is
        // redrawn.
        horizontalList.postDelayed(() -> refreshSelectedItem(index), 100);
    }

    @Override
    public void onItemMoved(List items, int index) {

    }

    @Override
    public void onItemsCleared(List items) {

    }

    @Override
    public void onItemRangeAdded(List items, int positionStart, int itemCount) {

    }

    @Override
    public void onItemRangeRemoved(List items, int positionStart, int itemCount) {

    }

    @Override
    public void onItemRangeChanged(List items, int positionStart, int itemCount) {
        // Same 100 ms delay; redraws only if the selected index lies in the changed range.
        horizontalList.postDelayed(() -> refreshSelectedRange(positionStart, itemCount), 100);
    }
}
