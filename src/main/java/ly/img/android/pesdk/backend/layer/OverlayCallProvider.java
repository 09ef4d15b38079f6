/*
 * Routes named state events to an OverlayLayer, whose work falls into two refreshes. Export done,
 * backdrop change and state revert call refreshBackdrop, while blend mode and intensity call
 * refreshBlending. All five are synchrony calls, and the main-thread and worker-thread maps stay
 * empty. The init action checks the call context for the same event names and runs each refresh at
 * most once, however many of its events are present.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

/**
 * The call provider for overlay layers.
 *
 * @see CallProvider
 */
public class OverlayCallProvider implements CallProvider {

  private static final TreeMap<String, CallAction> synchronyCalls;
  private static final TreeMap<String, CallAction> workerThreadCalls;
  private static final TreeMap<String, CallAction> mainThreadCalls;
  private static CallAction initCall;

  static {
    // Five keys lead to only two refreshes. A new overlay event needs both an entry here and a
    // matching check in dispatchInitial, or the initial dispatch will skip it.
    synchronyCalls = new TreeMap<>();
    synchronyCalls.put("EditorSaveState.EXPORT_DONE", OverlayCallProvider::onExportDone);
    synchronyCalls.put("OverlaySettings.BACKDROP", OverlayCallProvider::onBackdropChanged);
    synchronyCalls.put("OverlaySettings.BLEND_MODE", OverlayCallProvider::onBlendModeChanged);
    synchronyCalls.put("OverlaySettings.INTENSITY", OverlayCallProvider::onIntensityChanged);
    synchronyCalls.put("OverlaySettings.STATE_REVERTED", OverlayCallProvider::onStateReverted);

    mainThreadCalls = new TreeMap<>();

    workerThreadCalls = new TreeMap<>();

    initCall = OverlayCallProvider::dispatchInitial;
  }

  /**
   * Each handler casts the target to OverlayLayer, so registering this provider for another layer
   * type fails with ClassCastException.
   */
  private static void onExportDone(CallContext callContext, Object target, boolean isInit) {
    ((OverlayLayer) target).refreshBackdrop();
  }

  private static void onBackdropChanged(CallContext callContext, Object target, boolean isInit) {
    ((OverlayLayer) target).refreshBackdrop();
  }

  private static void onBlendModeChanged(CallContext callContext, Object target, boolean isInit) {
    ((OverlayLayer) target).refreshBlending();
  }

  private static void onIntensityChanged(CallContext callContext, Object target, boolean isInit) {
    ((OverlayLayer) target).refreshBlending();
  }

  private static void onStateReverted(CallContext callContext, Object target, boolean isInit) {
    ((OverlayLayer) target).refreshBackdrop();
  }

  private static void dispatchInitial(CallContext callContext, Object target, boolean isInit) {
    OverlayLayer layer = ((OverlayLayer) target);
    // Intensity and blend mode are or-ed together, so refreshBlending runs once even when both
    // events are present.
    if (callContext.hasEvent("OverlaySettings.INTENSITY") || callContext.hasEvent("OverlaySettings.BLEND_MODE")) {
      layer.refreshBlending();
    }
    if (callContext.hasEvent("OverlaySettings.STATE_REVERTED") || callContext.hasEvent("OverlaySettings.BACKDROP") || callContext.hasEvent("EditorSaveState.EXPORT_DONE")) {
      layer.refreshBackdrop();
    }
  }

  @Override
  public CallAction getInitCall() {
    return initCall;
  }

  @Override
  public Map<String, CallAction> getMainThreadCalls() {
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
