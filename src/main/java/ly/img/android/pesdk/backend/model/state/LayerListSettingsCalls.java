/*
 * Tells the event dispatcher how LayerListSettings reacts to events. When
 * EditorShowState.IMAGE_RECT fires, the current EditorShowState is passed to onImageRectChanged on
 * the firing thread. The init call does the same if the context already holds that event, so an
 * object registered later still gets the image rect. The main-thread and worker-thread maps stay
 * empty.
 */
package ly.img.android.pesdk.backend.model.state;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

/**
 * Calls provider for LayerListSettings: its layers learn where the image is now.
 */
public class LayerListSettingsCalls implements CallProvider {

  private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();
  private static final CallAction initCall;

  static {
    synchronyCalls.put("EditorShowState.IMAGE_RECT", LayerListSettingsCalls::onImageRectChanged);
    initCall = LayerListSettingsCalls::dispatchInitial;
  }

  private static void onImageRectChanged(CallContext callContext, Object target, boolean isInit) {
    ((LayerListSettings) target).onImageRectChanged(callContext.getStateModel(EditorShowState.class));
  }

  /**
   * Replays the events already fired.
   */
  private static void dispatchInitial(CallContext callContext, Object target, boolean isInit) {
    // isInit is passed as true here, but onImageRectChanged does not use it.
    if (callContext.hasEvent("EditorShowState.IMAGE_RECT")) {
      onImageRectChanged(callContext, target, true);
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
