/*
 * Shows the fonts for the selected text layer in two lists filled from the UI text config: a
 * horizontal font list and a vertical preview list. onAttached selects the layer's current font in
 * both lists and copies the layer's text into FontAsset.previewText. A click in either list keeps
 * both selections in step and records the font id in UiStateText. When a text layer is selected,
 * the click also sets the font on that layer's config and notifies the change.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import ly.img.android.pesdk.backend.model.config.FontAsset;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.ui.panels.item.FontItem;
import ly.img.android.pesdk.ui.widgets.DraggableExpandView;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.VerticalListView;
import ly.img.android.pesdk.utils.PanelAnimatorListener;

import textui.LayoutIds;
import textui.WidgetIds;
import commonui.ControlIds;

/**
 * ToolPanel which provides a list of available Fonts for the selected text layer
 */
public class TextFontOptionToolPanel extends AbstractToolPanel implements ItemAdapter.OptionListener<FontItem> {

    private static final int layoutResId = LayoutIds.imgly_panel_tool_text_font_options;

    private UiStateText uiState;
    private AssetConfig assetConfig;
    private UiConfigText uiConfig;
    private LayerListSettings layerSettings;

    private HorizontalListView fontList;
    private VerticalListView styleList;
    private ItemAdapter fontAdapter;
    private ItemAdapter styleAdapter;
    private DraggableExpandView expandView;

    /**
     * Default Constructor
     *
     * @param stateHandler
     *     {@inheritDoc}
     */
    @Keep
    public TextFontOptionToolPanel(StateHandler stateHandler) {
        super(stateHandler);

        uiState = stateHandler.getStateModel(UiStateText.class);
        assetConfig = stateHandler.getSettingsModel(AssetConfig.class);
        uiConfig = stateHandler.getSettingsModel(UiConfigText.class);
        layerSettings = stateHandler.getSettingsModel(LayerListSettings.class);
    }

    /**
     * Null when the selection is not a text layer; every caller checks for this.
     */
    private TextLayerSettings getTextLayerSettings() {
        AbsLayerSettings currentLayer = layerSettings.getSelected();
        if (currentLayer instanceof TextLayerSettings) {
            return (TextLayerSettings) currentLayer;
        }
        return null;
    }

    @Override
    protected Animator createExitAnimator(final View view) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        // The panel fades out while sliding down by the font list's height, over 300 ms.
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(view, "translationY", 0.0f, fontList.getHeight());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnim, translationAnim);

        set.addListener(new PanelAnimatorListener(view));
        set.setDuration(300);

        return set;
    }

    @Override
    protected Animator createShowAnimator(View view) {
        ObjectAnimator fontListAlphaAnim = ObjectAnimator.ofFloat(fontList, "alpha", 0, 1.0f);
        ObjectAnimator styleListAlphaAnim = ObjectAnimator.ofFloat(styleList, "alpha", 0, 1.0f);
        // The font list rises from its full height and the expand view from half of its own, while
        // the style list only fades in.
        ObjectAnimator fontTranslationAnim = ObjectAnimator.ofFloat(fontList, "translationY", fontList.getHeight(), 0);

        ObjectAnimator expandViewAlphaAnim = ObjectAnimator.ofFloat(expandView, "alpha", 0, 1.0f);
        ObjectAnimator expandViewTranslationAnim = ObjectAnimator.ofFloat(expandView, "translationY",
            expandView.getHeight()/2.f, 0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
            fontListAlphaAnim,
            styleListAlphaAnim,
            fontTranslationAnim,
            expandViewAlphaAnim,
            expandViewTranslationAnim
        );

        // The listener gets the two lists; the expand view is animated but not passed to it.
        set.addListener(new PanelAnimatorListener(fontList, styleList));
        set.setDuration(300);

        return set;
    }

    @Override
    protected Class<? extends Settings>[] getHistorySettings() {
        // Only layer list changes are recorded in history.
        return new Class[]{LayerListSettings.class};
    }

    @Override
    protected int getLayoutResource() {
        return layoutResId;
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);

        fontList = (HorizontalListView) view.findViewById(ControlIds.optionList);
        expandView = (DraggableExpandView) view.findViewById(WidgetIds.expandView);
        styleList = (VerticalListView) view.findViewById(WidgetIds.styleList);

        TextLayerSettings currentLayer = getTextLayerSettings();

        this.styleAdapter = new ItemAdapter();
        this.fontAdapter = new ItemAdapter();
        // Both adapters get their data before any selection is set, so the selected item is
        // present in each.
        this.fontAdapter.setData(uiConfig.getFontList());
        this.styleAdapter.setData(uiConfig.getFontPreviewList());

        FontItem selectedFont = null;
        if (currentLayer != null) {
            // Looked up by the id of the layer's current font; if no item has that id,
            // selectedFont stays null and the scroll below is skipped.
            selectedFont = (FontItem) uiConfig.getFontList().findById(
                currentLayer.getStickerConfig().getFont().getId()
            );
            fontAdapter.setSelection(selectedFont);
            styleAdapter.setSelection(selectedFont);
            // A static field, so this layer's text becomes the preview text shared by all font
            // assets.
            FontAsset.previewText = currentLayer.getStickerConfig().getText();
        }

        fontAdapter.setOnItemClickListener(this);
        styleAdapter.setOnItemClickListener(this);

        // The same font items are shown horizontally in the font list and vertically in the style
        // list.
        fontAdapter.setVerticalLayout(false);
        styleAdapter.setVerticalLayout(true);

        fontList.setAdapter(this.fontAdapter);
        styleList.setAdapter(this.styleAdapter);

        if (selectedFont != null) {
            // Position in the same list the font adapter shows, so the scroll lands on the
            // selected font.
            int pos = uiConfig.getFontList().indexOfItem(selectedFont);
            fontList.scrollToPosition(pos);
        }
    }

    @Override
    protected int onBeforeDetach(View view, boolean restoreOnCancel) {
        int ret = super.onBeforeDetach(view, restoreOnCancel);
        // Closed after the superclass step, whose return value is passed on unchanged.
        expandView.close();
        return ret;
    }

    @Override
    protected void onDetached() {
    }

    @Override
    public void onItemClick(FontItem currentItem) {
        // A click from either list updates both adapters, so the two selections never differ.
        expandView.close();
        fontAdapter.setSelection(currentItem);
        styleAdapter.setSelection(currentItem);
        fontList.scrollToItem(currentItem);
        // The font id is stored even when no text layer is selected.
        uiState.setFontId(currentItem.getId());
        TextLayerSettings currentLayer = getTextLayerSettings();
        if (currentLayer != null) {
            FontAsset fontConfig = currentItem
                .getConfig(assetConfig.getAssetRegistry(FontAsset.class));
            currentLayer.getStickerConfig().setFont(fontConfig);
            // The font is set on the layer's config before notifying, so listeners see the new
            // font.
            currentLayer.notifyConfigChanged();
        }
    }

    @Override
    protected int getHistoryLevel() {
        // Always 2, whatever the selection.
        return 2;
    }
}
