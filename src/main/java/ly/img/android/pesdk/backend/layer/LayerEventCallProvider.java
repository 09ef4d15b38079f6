/*
 * Routes named state events to a BrushLayer. Static maps keyed by event name hold one action per
 * event, grouped as synchrony, main-thread or worker-thread calls. The init action replays the
 * same reactions for whichever of those events the call context already holds. Every action casts
 * its target to BrushLayer, so a target of another type fails with ClassCastException.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

public class LayerEventCallProvider implements CallProvider {

  private static final TreeMap<String, CallAction> synchronyCalls;
  private static final TreeMap<String, CallAction> workerThreadCalls;
  private static final TreeMap<String, CallAction> mainThreadCalls;
  private static CallAction initCall;

  static {
    // The maps are static and the getters return them directly, so every instance of this provider
    // hands out the same map objects.
    synchronyCalls = new TreeMap<String, CallAction>();
    synchronyCalls.put("EditorShowState.CANCELED_LAYER_EVENT", LayerEventCallProvider::onCanceledLayerEvent);
    synchronyCalls.put("LoadState.SOURCE_INFO", LayerEventCallProvider::onSourceInfoLoaded);

    mainThreadCalls = new TreeMap<String, CallAction>();
    mainThreadCalls.put("EditorShowState.TRANSFORMATION", LayerEventCallProvider::onTransformationChanged);
    // The worker-thread map stays empty, so no event of this provider is handled as a
    // worker-thread call.
    workerThreadCalls = new TreeMap<String, CallAction>();

    initCall = LayerEventCallProvider::dispatchInitial;
  }

  /**
   * Both synchrony handlers ignore callContext and isInit and only call into the layer.
   */
  private static void onCanceledLayerEvent(CallContext callContext, Object target, boolean isInit) {
    ((BrushLayer) target).refreshPainting();
  }

  private static void onSourceInfoLoaded(CallContext callContext, Object target, boolean isInit) {
    ((BrushLayer) target).markDirty();
  }

  private static void onTransformationChanged(CallContext callContext, Object target, boolean isInit) {
    ((BrushLayer) target).onWorldTransformationChanged(callContext.getState(EditorShowState.class));
  }

  private static void dispatchInitial(CallContext callContext, Object target, boolean isInit) {
    BrushLayer layer = ((BrushLayer) target);
    // Only the transformation is wrapped in a ShowStateTransformTask and passed to
    // ThreadUtils.runOnMainThread, which matches its place in mainThreadCalls; the other two
    // events run inline here.
    if (callContext.hasEvent("EditorShowState.TRANSFORMATION")) {
      ThreadUtils.runOnMainThread(new ShowStateTransformTask(layer, callContext));
    }
    if (callContext.hasEvent("EditorShowState.CANCELED_LAYER_EVENT")) {
      layer.refreshPainting();
    }
    if (callContext.hasEvent("LoadState.SOURCE_INFO")) {
      layer.markDirty();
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
