/*
 * Routes state events to a StickerOptionToolPanel through the CallProvider tables: two synchronous
 * entries for touch end and reselection, twelve main-thread entries, and an empty worker-thread
 * table. The main-thread entries cover history, background removal, sticker config and color, the
 * layer list and the tool stack. Menu-dependent reactions are not applied directly; they go
 * through callContext.schedule with one of two deferred actions that read UiStateMenu when they
 * run. The init call, dispatchUpdate, checks the context for the same event names. It forwards
 * each matching group as a task through ThreadUtils.runOnMainThread, or through schedule for touch
 * and reselection.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

public class StickerOptionStateHandler implements CallProvider {

    /**
     * Package-visible so that StickerSelectionRunnable can schedule it; when run, it reads
     * UiStateMenu and passes it to the panel's onToolStackChanged.
     */
    static final CallContext.Action toolStackMenuCall = StickerOptionStateHandler::applyToolStackMenu;
    /**
     * Private deferred action shared by touch end and reselection; it passes UiStateMenu to the
     * panel's onLayerTouchEnd.
     */
    private static final CallContext.Action layerTouchMenuCall = StickerOptionStateHandler::applyLayerTouchMenu;

    private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
    static {
        // Touch end and reselection are the only synchronous entries, and each handler only
        // schedules layerTouchMenuCall instead of updating the panel itself.
        synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", StickerOptionStateHandler::onLayerTouchEnd);
        synchronyCalls.put("LayerListSettings.RESELECTED_LAYER", StickerOptionStateHandler::onLayerReselected);

        // Keys must match the strings in dispatchUpdate exactly; a name spelled differently in one
        // place would be handled on one path only.
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", StickerOptionStateHandler::onHistoryCreated);
        mainThreadCalls.put("HistoryState.REDO", StickerOptionStateHandler::onHistoryRedo);
        mainThreadCalls.put("HistoryState.UNDO", StickerOptionStateHandler::onHistoryUndo);
        mainThreadCalls.put("ImageStickerLayerSettings.BG_REMOVAL_SUPPORTED", StickerOptionStateHandler::onBgRemovalSupported);
        mainThreadCalls.put("ImageStickerLayerSettings.BG_REMOVAL_UNSUPPORTED", StickerOptionStateHandler::onBgRemovalUnsupported);
        mainThreadCalls.put("ImageStickerLayerSettings.CONFIG", StickerOptionStateHandler::onConfigChanged);
        mainThreadCalls.put("ImageStickerLayerSettings.REMOVE_BACKGROUND", StickerOptionStateHandler::onRemoveBackground);
        mainThreadCalls.put("ImageStickerLayerSettings.SpriteLayer.COLORIZE_COLOR", StickerOptionStateHandler::onColorizeColorChanged);
        mainThreadCalls.put("ImageStickerLayerSettings.SpriteLayer.SOLID_COLOR", StickerOptionStateHandler::onSolidColorChanged);
        mainThreadCalls.put("LayerListSettings.LAYER_LIST", StickerOptionStateHandler::onLayerListChanged);
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", StickerOptionStateHandler::onSelectedLayerChanged);
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", StickerOptionStateHandler::onToolStackChanged);
    }
    /**
     * No worker-thread handlers are registered, so getWorkerThreadCalls returns an empty map.
     */
    private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();

    private static CallAction initCall = StickerOptionStateHandler::dispatchUpdate;

    /**
     * One context can queue several tasks, one per matching check, in the order of the checks
     * below.
     */
    private static void dispatchUpdate(CallContext callContext, Object targetObject, boolean isInit) {
        StickerOptionToolPanel panel = (StickerOptionToolPanel) targetObject;
        // The supported and unsupported events lead to the same task; the panel call receives no
        // flag saying which of the two fired.
        if (callContext.hasEvent("ImageStickerLayerSettings.BG_REMOVAL_SUPPORTED") || callContext.hasEvent("ImageStickerLayerSettings.BG_REMOVAL_UNSUPPORTED")) {
            ThreadUtils.runOnMainThread(new StickerBackgroundRemovalRunnable(panel));
        }

        if (callContext.hasEvent("ImageStickerLayerSettings.REMOVE_BACKGROUND")) {
            ThreadUtils.runOnMainThread(new StickerRemoveBackgroundRunnable(panel));
        }

        if (callContext.hasEvent("HistoryState.UNDO") || callContext.hasEvent("HistoryState.REDO") || callContext.hasEvent("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new StickerHistoryRunnable(panel, callContext));
        }

        if (callContext.hasEvent("LayerListSettings.LAYER_LIST") || callContext.hasEvent("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new StickerLayerListRunnable(panel));
        }

        // This task does not update the panel. When it runs, it schedules toolStackMenuCall, so
        // this path goes through runOnMainThread and then through schedule.
        if (callContext.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new StickerSelectionRunnable(callContext, panel));
        }

        // Undo and redo, but not HISTORY_CREATED, also queue a refresh task after the history task
        // queued above. This mirrors onHistoryRedo and onHistoryUndo, which call onHistoryChanged
        // and then onUndoRedo.
        if (callContext.hasEvent("HistoryState.REDO") || callContext.hasEvent("HistoryState.UNDO")) {
            ThreadUtils.runOnMainThread(new StickerPanelRefreshRunnable(panel));
        }

        if (callContext.hasEvent("ImageStickerLayerSettings.CONFIG")) {
            ThreadUtils.runOnMainThread(new StickerConfigRunnable(panel));
        }

        if (callContext.hasEvent("ImageStickerLayerSettings.SpriteLayer.COLORIZE_COLOR") || callContext.hasEvent("ImageStickerLayerSettings.SpriteLayer.SOLID_COLOR")) {
            ThreadUtils.runOnMainThread(new StickerColorRunnable(panel));
        }

        if (callContext.hasEvent("EditorShowState.LAYER_TOUCH_END") || callContext.hasEvent("LayerListSettings.RESELECTED_LAYER")) {
            // Touch end and reselection skip runOnMainThread and schedule layerTouchMenuCall with
            // 30 as the first argument, just as the synchronous handlers do.
            callContext.schedule(30, panel, layerTouchMenuCall);
        }
    }

    private static void onLayerTouchEnd(CallContext callContext, Object target, boolean isInit) {
        callContext.schedule(30, (StickerOptionToolPanel) target, layerTouchMenuCall);
    }

    private static void onLayerReselected(CallContext callContext, Object target, boolean isInit) {
        callContext.schedule(30, (StickerOptionToolPanel) target, layerTouchMenuCall);
    }

    private static void onHistoryCreated(CallContext callContext, Object target, boolean isInit) {
        ((StickerOptionToolPanel) target).onHistoryChanged(callContext.getState(HistoryState.class));
    }

    /**
     * Undo and redo call onHistoryChanged first and onUndoRedo second, while onHistoryCreated
     * calls only onHistoryChanged.
     */
    private static void onHistoryRedo(CallContext callContext, Object target, boolean isInit) {
        StickerOptionToolPanel panel = (StickerOptionToolPanel) target;
        panel.onHistoryChanged(callContext.getState(HistoryState.class));
        panel.onUndoRedo();
    }

    private static void onHistoryUndo(CallContext callContext, Object target, boolean isInit) {
        StickerOptionToolPanel panel = (StickerOptionToolPanel) target;
        panel.onHistoryChanged(callContext.getState(HistoryState.class));
        panel.onUndoRedo();
    }

    private static void onBgRemovalSupported(CallContext callContext, Object target, boolean isInit) {
        ((StickerOptionToolPanel) target).onBackgroundRemovalSupportChanged();
    }

    private static void onBgRemovalUnsupported(CallContext callContext, Object target, boolean isInit) {
        ((StickerOptionToolPanel) target).onBackgroundRemovalSupportChanged();
    }

    private static void onConfigChanged(CallContext callContext, Object target, boolean isInit) {
        ((StickerOptionToolPanel) target).onStickerConfigChanged();
    }

    /**
     * Runs later through schedule, so UiStateMenu is read when the scheduled action fires, not
     * when the tool stack event arrives.
     */
    private static void applyToolStackMenu(CallContext callContext, Object target) {
        ((StickerOptionToolPanel) target).onToolStackChanged(callContext.getState(UiStateMenu.class));
    }

    private static void applyLayerTouchMenu(CallContext callContext, Object target) {
        ((StickerOptionToolPanel) target).onLayerTouchEnd(callContext.getState(UiStateMenu.class));
    }

    /**
     * Unlike the two support events, REMOVE_BACKGROUND calls a separate panel method,
     * onRemoveBackground.
     */
    private static void onRemoveBackground(CallContext callContext, Object target, boolean isInit) {
        ((StickerOptionToolPanel) target).onRemoveBackground();
    }

    /**
     * The colorize and solid color events both end in onStickerColorChanged.
     */
    private static void onColorizeColorChanged(CallContext callContext, Object target, boolean isInit) {
        ((StickerOptionToolPanel) target).onStickerColorChanged();
    }

    private static void onSolidColorChanged(CallContext callContext, Object target, boolean isInit) {
        ((StickerOptionToolPanel) target).onStickerColorChanged();
    }

    private static void onLayerListChanged(CallContext callContext, Object targetObject, boolean isInit) {
        ((StickerOptionToolPanel) targetObject).onLayerListChanged();
    }

    /**
     * Selection changes reuse onLayerListChanged, the same call that list changes make.
     */
    private static void onSelectedLayerChanged(CallContext callContext, Object targetObject, boolean isInit) {
        ((StickerOptionToolPanel) targetObject).onLayerListChanged();
    }
    /**
     * Tool stack changes schedule toolStackMenuCall with 30 as the first argument rather than
     * calling the panel at once.
     */
    private static void onToolStackChanged(CallContext callContext, Object targetObject, boolean isInit) {
        callContext.schedule(30, (StickerOptionToolPanel) targetObject, toolStackMenuCall);
    }

    /**
     * The getters return the shared static maps themselves, so changing one changes it for every
     * instance.
     */
    @Override
    public CallAction getInitCall() {
        return initCall;
    }

    @Override
    public Map<String, CallAction> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public Map<String, CallAction> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public Map<String, CallAction> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
