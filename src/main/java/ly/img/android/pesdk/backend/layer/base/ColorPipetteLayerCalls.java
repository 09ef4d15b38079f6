/*
 * Registers one handler under three ColorPipetteState event names, COLOR, SMOOTH_COLOR and
 * POSITION, all in the main-thread map. The synchrony and worker-thread maps stay empty. The
 * handler casts its target to ColorPipetteLayer and calls postInvalidateUi, which asks only for
 * the user interface to be drawn again. The init call checks the context for any of the three
 * events and, if one is present, runs the handler once.
 */
package ly.img.android.pesdk.backend.layer.base;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.layer.ColorPipetteLayer;

/**
 * Calls provider for ColorPipetteLayer: its user interface is drawn again as the sampled colour
 * and the position change.
 */
public class ColorPipetteLayerCalls implements CallProvider {

  private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();
  private static final CallAction initCall;

  static {
    mainThreadCalls.put("ColorPipetteState.COLOR", ColorPipetteLayerCalls::onPipetteChanged);
    mainThreadCalls.put("ColorPipetteState.SMOOTH_COLOR", ColorPipetteLayerCalls::onPipetteChanged);
    mainThreadCalls.put("ColorPipetteState.POSITION", ColorPipetteLayerCalls::onPipetteChanged);
    initCall = ColorPipetteLayerCalls::dispatchInitial;
  }

  /**
   * The context and isInit go unused, so every one of the three events triggers the same redraw.
   */
  private static void onPipetteChanged(CallContext callContext, Object target, boolean isInit) {
    ((ColorPipetteLayer) target).postInvalidateUi();
  }

  /**
   * Replays the events already fired.
   */
  private static void dispatchInitial(CallContext callContext, Object target, boolean isInit) {
    // The || chain stops at the first event found, so at most one redraw is posted however many of
    // the three have fired.
    if (callContext.hasEvent("ColorPipetteState.COLOR") ||
        callContext.hasEvent("ColorPipetteState.SMOOTH_COLOR") ||
        callContext.hasEvent("ColorPipetteState.POSITION")) {
      onPipetteChanged(callContext, target, true);
    }
  }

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
