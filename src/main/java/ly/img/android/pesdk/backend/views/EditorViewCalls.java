/*
 * Ties three event names to one action that invalidates the EditorView, so its onDraw runs again
 * and draws the layers' user interface anew. All three go in the main-thread map, while the
 * synchrony and worker-thread maps stay empty. The init call checks whether any of the three
 * events was already fired in the call context and, if so, runs that same invalidation once.
 */
package ly.img.android.pesdk.backend.views;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

/**
 * Calls provider for the EditorView: the layers' user interface is drawn again when the
 * layers or the image's place change.
 */
public class EditorViewCalls implements CallProvider {

  private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();
  private static final CallAction initCall;

  static {
    mainThreadCalls.put("LayerListSettings.LAYER_LIST", EditorViewCalls::onLayersChanged);
    mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", EditorViewCalls::onLayersChanged);
    mainThreadCalls.put("EditorShowState.TRANSFORMATION", EditorViewCalls::onLayersChanged);
    initCall = EditorViewCalls::dispatchInitial;
  }

  /**
   * Casts the target to EditorView without a check; the call context and isInit are not read.
   */
  private static void onLayersChanged(CallContext callContext, Object target, boolean isInit) {
    ((EditorView) target).invalidate();
  }

  /**
   * Replays the events already fired.
   */
  private static void dispatchInitial(CallContext callContext, Object target, boolean isInit) {
    // The three events share one action, so a single invalidation covers any mix of them already
    // fired.
    if (callContext.hasEvent("LayerListSettings.LAYER_LIST") ||
        callContext.hasEvent("LayerListSettings.SELECTED_LAYER") ||
        callContext.hasEvent("EditorShowState.TRANSFORMATION")) {
      onLayersChanged(callContext, target, true);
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
