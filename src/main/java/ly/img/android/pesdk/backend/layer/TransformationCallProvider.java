package ly.img.android.pesdk.backend.layer;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Calls provider for ImageStickerLayer; it listens to show-state transformation changes, to
 * background removal and to a change of the sticker.
 */
public class TransformationCallProvider implements CallProvider {

  private static final TreeMap<String, CallAction> synchronyCalls;
  private static final TreeMap<String, CallAction> workerThreadCalls;
  private static final TreeMap<String, CallAction> mainThreadCalls;
  private static CallAction initCall;

  static {
    // The synchrony and worker maps stay empty but non-null.
    synchronyCalls = new TreeMap<String, CallAction>();

    mainThreadCalls = new TreeMap<String, CallAction>();
    // Registered in the main-thread map, so the handler runs on the main thread.
    mainThreadCalls.put("EditorShowState.TRANSFORMATION", TransformationCallProvider::onTransformationChanged);
    // The sticker image is loaded again, with or without its background.
    mainThreadCalls.put("ImageStickerLayerSettings.REMOVE_BACKGROUND", (callContext, target, isInit) -> ((ImageStickerLayer) target).refresh());
    // So is the image of a sticker that the layer is given instead.
    mainThreadCalls.put("ImageStickerLayerSettings.CONFIG", (callContext, target, isInit) -> ((ImageStickerLayer) target).refresh());
    // And so is the image of a sticker whose settings an undo or redo has put back.
    mainThreadCalls.put("ImageStickerLayerSettings.STATE_REVERTED", (callContext, target, isInit) -> ((ImageStickerLayer) target).refresh());
    workerThreadCalls = new TreeMap<String, CallAction>();

    initCall = TransformationCallProvider::dispatchInitial;

  }

  private static void onTransformationChanged(CallContext callContext, Object target, boolean isInit) {
    ((ImageStickerLayer) target).onWorldTransformationChanged(callContext.getState(EditorShowState.class));
  }

  private static void dispatchInitial(CallContext callContext, Object target, boolean isInit) {
    ImageStickerLayer layer = ((ImageStickerLayer) target);
    if (callContext.hasEvent("EditorShowState.TRANSFORMATION")) {
      // The initial dispatch posts a task so the layer is updated on the main thread, the same as
      // the normal path.
      ThreadUtils.runOnMainThread(new LayerTransformTask(layer, callContext));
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
