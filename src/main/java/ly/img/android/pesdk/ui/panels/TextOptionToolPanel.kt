/*
 * Runs the main text-editing menu. On attach it reads alignment and colors from the current text
 * layer, falling back to the text UI config defaults, builds the main and quick option lists from
 * the config, and keeps the color and alignment items so later refreshes can repaint them. Clicks
 * from both lists reach onItemClick, which maps numeric item ids to actions that open sub-menus,
 * edit the captured layer or record history states. The captured layer is held from attach until
 * detach, and layer edits are skipped while it is null. Separate update methods set the undo, redo
 * and lock toggles in the quick list from history and layer-list state.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Paint.Align
import android.view.View
import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateText
import ly.img.android.pesdk.ui.panels.item.AlignmentItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.ToggleOptionItem
import ly.img.android.pesdk.ui.panels.item.ValueItem
import ly.img.android.pesdk.ui.panels.item.ValueOptionItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.PanelAnimatorListener
import textui.LayoutIds
import textui.WidgetIds
import commonui.ControlIds

/**
 * Tool panel implements the main menu for editing text.
 */
open class TextOptionToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), ItemAdapter.OptionListener<OptionItem> {

    private val layerListSettings: LayerListSettings = stateHandler.getSettings(LayerListSettings::class.java)
    private val uiConfigText: UiConfigText = stateHandler.getSettings(UiConfigText::class.java)
    private val uiStateText: UiStateText = stateHandler.getStateModel(UiStateText::class.java)

    private lateinit var quickOptionList: ArrayList<OptionItem>
    private lateinit var optionsListView: HorizontalListView
    private lateinit var quickOptionListView: HorizontalListView
    private lateinit var listAdapter: ItemAdapter
    private lateinit var quickListAdapter: ItemAdapter

    /**
     * The layer this panel edits. It is set in onAttached and refresh and cleared in onDetached.
     */
    private var textLayerSettings: TextLayerSettings? = null

    /**
     * Yields the layer list's current layer only when it is a text layer, so a selected layer of
     * another type leaves the panel with nothing to edit.
     */
    private val currentTextLayerSettings: TextLayerSettings?
        get() {
            val currentLayer = layerListSettings.currentLayer
            if (currentLayer is TextLayerSettings) {
                return currentLayer
            }
            return null
        }

    /**
     * Working copy that cycleAlignment steps from. It is read from the layer only in onAttached.
     */
    private var alignment: Align = Align.LEFT
    /**
     * Config defaults apply until onAttached overwrites them from the current layer's sticker
     * config.
     */
    private var foregroundColor: Int = uiConfigText.textColor
    private var backgroundColor: Int = uiConfigText.textBackgroundColor

    /**
     * LayerListSettings is the only settings class named for this panel's history.
     */
    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

    override fun getLayoutResource(): Int {
            return Companion.layoutResource
        }

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        // This must run before createOptionList, which seeds the color and alignment items from
        // these fields.
        textLayerSettings = currentTextLayerSettings
        val stickerConfig = textLayerSettings?.stickerConfig
        alignment = stickerConfig?.alignment ?: Align.LEFT
        foregroundColor = stickerConfig?.foregroundColor
                ?: uiConfigText.textColor
        backgroundColor = stickerConfig?.backgroundColor
                ?: uiConfigText.textBackgroundColor

        val optionList = createOptionList()

        // Keep references to the value items so they can be updated later
        for (item in optionList) when (item) {
            is ValueOptionItem -> when (item.id) {
                // Ids 3, 4 and 5 match the foreground color, background color and alignment cases
                // in onItemClick. The safe casts leave a reference null when the item under that
                // id has another type.
                3 -> foregroundColorItem = item as? ValueItem
                4 -> backgroundColorItem = item as? ValueItem
                5 -> alignmentItem = item as? AlignmentItem
            }
        }

        // Both adapters report clicks to this panel, so an id triggers the same action from either
        // list.
        listAdapter = ItemAdapter()
        listAdapter.setData(optionList)
        listAdapter.setOnItemClickListener(this)

        optionsListView = panelView.findViewById<View>(ControlIds.optionList) as HorizontalListView
        optionsListView.adapter = listAdapter

        quickOptionListView = panelView.findViewById<View>(WidgetIds.quickOptionList) as HorizontalListView
        quickListAdapter = ItemAdapter()
        // This lateinit list is read by updateUndoRedoStates and updateLayerStates, so calling
        // those before onAttached throws UninitializedPropertyAccessException.
        quickOptionList = createQuickOptionList()

        quickListAdapter.setData(quickOptionList)

        quickListAdapter.setOnItemClickListener(this)
        quickOptionListView.adapter = quickListAdapter

    }

    override fun onBeforeDetach(panelView: View, animated: Boolean): Int {
        // Deactivates the captured layer first, then returns the base class result unchanged.
        textLayerSettings?.setActivated(false)
        return super.onBeforeDetach(panelView, animated)
    }

    override fun onDetached() {
        textLayerSettings = null
    }

    public override fun refresh() {
        // Re-reads the current layer so that a change of selection is picked up, then repaints the
        // value items.
        textLayerSettings = currentTextLayerSettings
        refreshOptionItems()
    }

    open fun onMenuStateChanged(menuState: UiStateMenu) {
        // Compares against this instance's runtime class, so a subclass matches only a menu entry
        // that names the subclass.
        if (menuState.menuEntry.panelClass == javaClass) {
            // Save a history state when the menu entry of this panel is opened
            saveLocalState()
        }
    }

    open fun updateUndoRedoStates(historyState: HistoryState) {

        // Ids 11 and 12 are the undo and redo toggles, checked when one step back or forward
        // exists. For example, with an undo available but no redo, 11 is checked and 12 unchecked.
        // Every toggle item is invalidated, not only these two.
        for (item in quickOptionList) {
            if (item is ToggleOptionItem) {
                if (item.id == 12 || item.id == 11) {
                    item.isChecked = item.id == 12 && historyState.canRedo(1)
                            || item.id == 11 && historyState.canUndo(1)
                }
                quickListAdapter.invalidateItem(item)
            }
        }
    }

    open fun updateQuickOptionVisibility(menuState: UiStateMenu) {
        // This is an identity check on the active panel. INVISIBLE hides the quick list but keeps
        // its layout space.
        quickOptionListView.visibility = if (menuState.activePanel === this) View.VISIBLE else View.INVISIBLE
    }

    open fun updateLayerStates() {

        for (item in quickOptionList) {
            if (item is ToggleOptionItem) {
                // Toggle 8 is shown checked while the current layer is not locked.
                if (item.id == 8) {
                    item.isChecked = !layerListSettings.isLocked(layerListSettings.currentLayer)
                }
                quickListAdapter.invalidateItem(item)
            }
        }
    }

    protected open val uiStateMenu: UiStateMenu
        get() = stateHandler.getStateModel(UiStateMenu::class.java)

    open fun restoreTextMenu() {
        // Does nothing when detached; otherwise it records an end state before reopening the text
        // menu.
        if (isAttached) {
            saveEndState()
            openTextToolMenu()
        }
    }

    /**
     * History is saved before the current layer is cleared, so the text tool reopens with no layer
     * selected.
     */
    protected open fun resetTextLayer() {
        saveLocalState()
        layerListSettings.currentLayer = null
        uiStateMenu.openMenu("imgly_tool_text")
    }

    protected open fun openTextToolMenu() {
        uiStateMenu.openMenu("imgly_tool_text")
    }

    /**
     * Each sub-menu opener saves a history state before switching menus, so the state from before
     * the sub-menu's changes is on record.
     */
    protected open fun openForegroundColorMenu() {
        saveLocalState()
        uiStateMenu.openMenu("imgly_tool_text_foreground_color")
    }

    protected open fun openBackgroundColorMenu() {
        saveLocalState()
        uiStateMenu.openMenu("imgly_tool_text_background_color")
    }

    protected open fun openFontMenu() {
        saveLocalState()
        uiStateMenu.openMenu("imgly_tool_text_font")
    }

    protected open fun openSpriteDurationMenu() {
        saveLocalState()
        uiStateMenu.openMenu("imgly_tool_sprite_duration")
    }

    /**
     * Ids outside 0 to 13 fall through and do nothing. Id 6 flips horizontally and id 7 flips
     * vertically.
     */
    public override fun onItemClick(entity: OptionItem) {
        // Handle arbitrary clicks on option items by mapping the types to functions
        when (entity.id) {
            0 -> resetTextLayer()
            1 -> openTextToolMenu()
            2 -> openFontMenu()
            3 -> openForegroundColorMenu()
            4 -> openBackgroundColorMenu()
            5 -> cycleAlignment()
            6 -> flipLayer(false)
            7 -> flipLayer(true)
            8 -> duplicateTextLayer()
            9 -> deleteTextLayer()
            10 -> resetRotation()
            11 -> undoLocalState()
            12 -> redoLocalState()
            13 -> openSpriteDurationMenu()
        }
    }

    /**
     * These are set in onAttached. They stay null when the config list has no matching item, and
     * refreshOptionItems and cycleAlignment then skip them.
     */
    private var foregroundColorItem: ValueItem? = null
    private var backgroundColorItem: ValueItem? = null
    private var alignmentItem: AlignmentItem? = null

    protected open fun createQuickOptionList(): ArrayList<OptionItem> {
        return uiConfigText.quickOptionsList
    }

    protected open fun createOptionList(): ArrayList<OptionItem> {
        // Seeds ids 3, 4 and 5 with the colors and alignment read in onAttached. An item of
        // another type under one of those ids keeps its value.
        val list = uiConfigText.optionList

        for (item in list) when (item.id) {
            3 -> if (item is ValueItem) item.value = foregroundColor
            4 -> if (item is ValueItem) item.value = backgroundColor
            5 -> if (item is AlignmentItem) item.setAlignment(alignment)
        }

        return list
    }

    open fun duplicateTextLayer() {
        textLayerSettings?.let { textLayerSettings ->
            // A layer of its own, with a copy of the text and its look, at the same place and size.
            layerListSettings.addLayer(stateHandler.createSettingsModel(TextLayerSettings::class.java, textLayerSettings.stickerConfig.clone())
                    .updateStickerSize(textLayerSettings.getNormalizedX(), textLayerSettings.getNormalizedY(), textLayerSettings.getRotation(),
                            textLayerSettings.getStickerTextSize(), textLayerSettings.getStickerWidth()))
            // History is saved only when a layer was actually duplicated; with no captured layer,
            // nothing happens.
            saveLocalState()
        }
    }

    open fun deleteTextLayer() {
        // The field still refers to the removed layer until the next refresh or detach.
        textLayerSettings?.let { textLayerSettings ->
            layerListSettings.removeLayer(textLayerSettings)
            saveEndState()
        }
    }

    open fun flipLayer(vertical: Boolean) {
        if (vertical) {
            textLayerSettings?.flipVertical()
        } else {
            textLayerSettings?.flipHorizontal()
        }
        // This save runs even when no text layer is captured, unlike duplicate and delete.
        saveLocalState()
    }

    open fun applyAlignment(alignment: Align) {
        // The config is changed in place, then a change notification is sent so the layer reflects
        // the new alignment.
        textLayerSettings?.stickerConfig?.alignment = alignment
        textLayerSettings?.notifyConfigChanged()
    }

    /**
     * For example, with the image rotated by 90, the layer rotation is set to -90.
     */
    open fun resetRotation() {
        // Set the layer rotation to the negated image rotation
        textLayerSettings?.setRotation(-stateHandler.getSettings(TransformSettings::class.java).rotation)
        saveLocalState()
    }

    protected open fun cycleAlignment() {
        // Cycle through alignment values and apply the change onto the menu and settings
        alignment = when (alignment) {
            Align.LEFT -> Align.CENTER
            Align.CENTER -> Align.RIGHT
            Align.RIGHT -> Align.LEFT
        }
        alignmentItem?.let {
            it.setAlignment(alignment)
            listAdapter.invalidateItem(it)
        }
        applyAlignment(alignment)
        uiStateText.alignment = alignment
    }

    /**
     * Only the items are updated here. The alignment field that cycleAlignment steps from is left
     * as it is, and nothing changes when no layer or sticker config is present.
     */
    open fun refreshOptionItems() {
        // Update value items, such as for colors
        textLayerSettings?.stickerConfig?.let { stickerConfig ->
            foregroundColorItem?.let {
                it.value = stickerConfig.foregroundColor
                listAdapter.invalidateItem(it)
            }
            backgroundColorItem?.let {
                it.value = stickerConfig.backgroundColor
                listAdapter.invalidateItem(it)
            }
            alignmentItem?.let {
                it.setAlignment(stickerConfig.alignment)
                listAdapter.invalidateItem(it)
            }
        }
    }

    /**
     * Both lists fade in and slide up from one list-height below their place over 300 ms. Heights
     * are read when the animator is built, so a list that has not been laid out yet reports 0 and
     * does not slide.
     */
    override fun createShowAnimator(panelView: View): Animator {
        val animatorSet = AnimatorSet()

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(optionsListView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(quickOptionListView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(optionsListView, "translationY", optionsListView.height.toFloat(), 0f),
                ObjectAnimator.ofFloat(quickOptionListView, "translationY", quickOptionListView.height.toFloat(), 0f))

        animatorSet.addListener(PanelAnimatorListener(optionsListView, quickOptionListView))
        animatorSet.duration = 300
        return animatorSet
    }

    /**
     * The whole panel view fades out while sliding down by the options list's height, not by its
     * own height.
     */
    override fun createExitAnimator(panelView: View): Animator {
        val animatorSet = AnimatorSet()

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0f, optionsListView.height.toFloat()))

        animatorSet.addListener(PanelAnimatorListener(panelView))
        animatorSet.duration = 300
        return animatorSet
    }


    companion object {

        /**
         * The layout resource ID of the text tool panel.
         */
        private val layoutResource = LayoutIds.textOptionToolPanel
    }
}
