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
    synchronyCalls = new TreeMap<String, CallAction>();
    // Listeners are cast to BrushLayer.
    synchronyCalls.put("EditorShowState.CANCELED_LAYER_EVENT", (callContext, listener, isSilent) -> onCanceledLayerEvent(callContext, listener, isSilent));
    synchronyCalls.put("LoadState.SOURCE_INFO", (callContext, listener, isSilent) -> onSourceInfoLoaded(callContext, listener, isSilent));

    mainThreadCalls = new TreeMap<String, CallAction>();
    // Transformation changes are in the main-thread map, so onWorldTransformationChanged is
    // reached on the main thread.
    mainThreadCalls.put("EditorShowState.TRANSFORMATION", (callContext, listener, isSilent) -> onTransformationChanged(callContext, listener, isSilent));
    workerThreadCalls = new TreeMap<String, CallAction>();

    initCall = (callContext, listener, isSilent) -> dispatchInitial(callContext, listener, isSilent);
  }

  private static void onCanceledLayerEvent(CallContext callContext, Object l, boolean isSilent) {
    ((BrushLayer) l).refreshPainting();
  }

  private static void onSourceInfoLoaded(CallContext callContext, Object l, boolean isSilent) {
    ((BrushLayer) l).markDirty();
  }

  private static void onTransformationChanged(CallContext callContext, Object l, boolean isSilent) {
    ((BrushLayer) l).onWorldTransformationChanged(callContext.getState(EditorShowState.class));
  }

  private static void dispatchInitial(CallContext callContext, Object l, boolean isSilent) {
    BrushLayer layer = ((BrushLayer) l);
    if (callContext.hasEvent("EditorShowState.TRANSFORMATION")) {
      // The initial transformation is posted to the main thread to match the main-thread map,
      // while the other initial refreshes run directly.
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
