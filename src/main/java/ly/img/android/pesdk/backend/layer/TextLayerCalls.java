/*
 * Registers one handler, which calls render on the TextLayer target, under two event names:
 * TextLayerSettings.CONFIG and TextLayerSettings.SpriteLayer.PLACEMENT_INVALID. Both sit in the
 * synchrony map, and the main-thread and worker-thread maps stay empty. The init call runs that
 * handler once when the context already holds either event.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

/**
 * Calls provider for TextLayer: a new text, look, place or size is drawn again.
 */
public class TextLayerCalls implements CallProvider {

  private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();
  private static final CallAction initCall;

  static {
    synchronyCalls.put("TextLayerSettings.CONFIG", TextLayerCalls::onTextChanged);
    synchronyCalls.put("TextLayerSettings.SpriteLayer.PLACEMENT_INVALID", TextLayerCalls::onTextChanged);
    initCall = TextLayerCalls::dispatchInitial;
  }

  private static void onTextChanged(CallContext callContext, Object target, boolean isInit) {
    ((TextLayer) target).render();
  }

  /**
   * Replays the events already fired.
   */
  private static void dispatchInitial(CallContext callContext, Object target, boolean isInit) {
    // One event or both give a single render, since the handler doesn't depend on which one fired.
    if (callContext.hasEvent("TextLayerSettings.CONFIG") ||
        callContext.hasEvent("TextLayerSettings.SpriteLayer.PLACEMENT_INVALID")) {
      // isInit is passed as true here, though the handler ignores it.
      onTextChanged(callContext, target, true);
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
