/*
 * Routes editor events to a MenuToolPanel target. Each key of mainThreadCalls is an event name
 * bound to a static handler that casts the target to MenuToolPanel and then does one of three
 * things: refreshes its menu items, shows or hides background removal, or schedules a tool-stack
 * update. The init call, onStateChanged, covers the same events in one pass: it checks which of
 * them the context holds and posts each matching action to the main thread. Tool-stack changes go
 * through runDelayed with menuAction, so the stack is rebuilt from UiStateMenu only when that
 * delayed call runs.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

public class MenuToolPanelCalls implements CallProvider {
  /**
   * Shared by onStateChanged and onToolStackChanged, so both paths schedule the same action for a
   * tool-stack change.
   */
  static final CallContext.DelayedCall menuAction = MenuToolPanelCalls::updateMenuStack;
  /**
   * Only mainThreadCalls is filled by the static block; this map and workerThreadCalls stay empty,
   * so no handler runs synchronously or on a worker thread.
   */
  private static final TreeMap<String, CallProvider.CallAction> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallProvider.CallAction> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallProvider.CallAction> workerThreadCalls = new TreeMap<>();
  /**
   * Returned by getInitCall; unlike the map entries, it takes the whole context and checks every
   * event it handles.
   */
  private static CallProvider.CallAction initCall = MenuToolPanelCalls::onStateChanged;

  static {
    // Every handler here casts the target to MenuToolPanel, so the provider can only be bound to
    // that panel type without a ClassCastException.
    mainThreadCalls.put("BackgroundRemovalSettings.REMOVE_BACKGROUND", MenuToolPanelCalls::onRemoveBackground);
    mainThreadCalls.put("BackgroundRemovalState.IS_SUPPORTED", MenuToolPanelCalls::onBackgroundSupported);
    mainThreadCalls.put("BackgroundRemovalState.IS_UNSUPPORTED", MenuToolPanelCalls::onBackgroundUnsupported);
    mainThreadCalls.put("HistoryState.HISTORY_CREATED", MenuToolPanelCalls::onHistoryCreated);
    mainThreadCalls.put("HistoryState.REDO", MenuToolPanelCalls::onRedo);
    mainThreadCalls.put("HistoryState.UNDO", MenuToolPanelCalls::onUndo);
    mainThreadCalls.put("TrimSettings.MUTE_STATE", MenuToolPanelCalls::onMuteChanged);
    mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", MenuToolPanelCalls::onToolStackChanged);
    mainThreadCalls.put("VideoState.VIDEO_START", MenuToolPanelCalls::onVideoStart);
    mainThreadCalls.put("VideoState.VIDEO_STOP", MenuToolPanelCalls::onVideoStop);
  }

  /**
   * The UiStateMenu model is read when the delayed call runs, so the panel gets the stack as it is
   * then, not as it was when the call was scheduled.
   */
  private static void updateMenuStack(CallContext callContext, Object target) {
    final UiStateMenu menuState = callContext.getModel(UiStateMenu.class);
    ((MenuToolPanel) target).updateToolStack(menuState);
  }

  private static void onRemoveBackground(CallContext callContext, Object target, boolean isInit) {
    ((MenuToolPanel) target).refreshMenuItems();
  }

  private static void onVideoStop(CallContext callContext, Object target, boolean isInit) {
    ((MenuToolPanel) target).refreshMenuItems();
  }

  /**
   * Each branch is checked on its own, so one context carrying several events posts several
   * main-thread tasks; panel is final so the anonymous tasks can capture it.
   */
  private static void onStateChanged(CallContext callContext, Object target, boolean isInit) {
    final MenuToolPanel panel = (MenuToolPanel) target;
    if (callContext.hasEvent("BackgroundRemovalState.IS_SUPPORTED")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.ThreadTask() {
        @Override
        public void run() {
          panel.showBackgroundRemoval();
        }
      });
    }
    if (callContext.hasEvent("BackgroundRemovalState.IS_UNSUPPORTED")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.ThreadTask() {
        @Override
        public void run() {
          panel.hideBackgroundRemoval();
        }
      });
    }
    if (callContext.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.ThreadTask() {
        @Override
        public void run() {
          // Two hops: the task first moves to the main thread, then runDelayed schedules
          // menuAction against this panel with a delay of 30.
          callContext.runDelayed(30, panel, menuAction);
        }
      });
    }
    // Any of these seven events leads to a single refreshMenuItems task, however many of them the
    // context holds.
    if (callContext.hasEvent("HistoryState.UNDO") ||
      callContext.hasEvent("HistoryState.REDO") ||
      callContext.hasEvent("HistoryState.HISTORY_CREATED") ||
      callContext.hasEvent("TrimSettings.MUTE_STATE") ||
      callContext.hasEvent("VideoState.VIDEO_START") ||
      callContext.hasEvent("VideoState.VIDEO_STOP") ||
      callContext.hasEvent("BackgroundRemovalSettings.REMOVE_BACKGROUND")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.ThreadTask() {
        @Override
        public void run() {
          panel.refreshMenuItems();
        }
      });
    }
  }

  private static void onBackgroundSupported(CallContext callContext, Object target, boolean isInit) {
    ((MenuToolPanel) target).showBackgroundRemoval();
  }

  private static void onBackgroundUnsupported(CallContext callContext, Object target, boolean isInit) {
    ((MenuToolPanel) target).hideBackgroundRemoval();
  }

  private static void onHistoryCreated(CallContext callContext, Object target, boolean isInit) {
    ((MenuToolPanel) target).refreshMenuItems();
  }

  private static void onRedo(CallContext callContext, Object target, boolean isInit) {
    ((MenuToolPanel) target).refreshMenuItems();
  }

  private static void onUndo(CallContext callContext, Object target, boolean isInit) {
    ((MenuToolPanel) target).refreshMenuItems();
  }

  private static void onMuteChanged(CallContext callContext, Object target, boolean isInit) {
    ((MenuToolPanel) target).refreshMenuItems();
  }

  private static void onToolStackChanged(CallContext callContext, Object target, boolean isInit) {
    final MenuToolPanel panel = (MenuToolPanel) target;
    // When the isInit flag is true nothing is scheduled. Only the false case queues the delayed
    // stack update.
    if (isInit) {
      return;
    }
    // Same delay and action as the init path, so both routes update the stack the same way.
    callContext.runDelayed(30, panel, menuAction);
  }

  private static void onVideoStart(CallContext callContext, Object target, boolean isInit) {
    ((MenuToolPanel) target).refreshMenuItems();
  }

  @Override
  public CallAction getInitCall() {
    return initCall;
  }

  @Override
  public Map<String, CallAction> getMainThreadCalls() {
    // Each getter returns the static map itself, so every instance of this provider shares the
    // same maps.
    return mainThreadCalls;
  }

  @Override
  public Map<String, CallAction> getSynchronyCalls() {
    return synchronyCalls;
  }

  @Override
  public Map<String, CallAction> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
}
