/*
 * Maps TransformSettings.TRANSFORMATION in the synchrony map to a handler that calls render on the
 * PreviewLayer target, and the other two maps stay empty. The init call runs the same handler once
 * when the context already holds that event, passing true as isInit, which the handler ignores.
 */
package ly.img.android.pesdk.backend.layer.base;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.layer.PreviewLayer;

/**
 * Calls provider for PreviewLayer: a new crop is drawn again.
 */
public class PreviewLayerCalls implements CallProvider {

  private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();
  private static final CallAction initCall;

  static {
    synchronyCalls.put("TransformSettings.TRANSFORMATION", PreviewLayerCalls::onCropChanged);
    initCall = PreviewLayerCalls::dispatchInitial;
  }

  /**
   * A target of any other type fails the cast with ClassCastException.
   */
  private static void onCropChanged(CallContext callContext, Object target, boolean isInit) {
    ((PreviewLayer) target).render();
  }

  /**
   * Replays the events already fired.
   */
  private static void dispatchInitial(CallContext callContext, Object target, boolean isInit) {
    // Without the event in the context, the init call does nothing.
    if (callContext.hasEvent("TransformSettings.TRANSFORMATION")) {
      onCropChanged(callContext, target, true);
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
