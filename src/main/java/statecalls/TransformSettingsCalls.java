/*
 * Keeps the crop of TransformSettings in step with the image: each EditorShowState.IMAGE_RECT
 * event, handled synchronously, calls refreshCropRect, and the init call replays that event when
 * the context already holds it.
 */
package statecalls;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.state.TransformSettings;

/**
 * Calls provider for TransformSettings: the crop is fitted to a new image.
 */
public class TransformSettingsCalls implements CallProvider {

  private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();
  /**
   * Final, and assigned in the static block once the synchrony map is filled.
   */
  private static final CallAction initCall;

  static {
    // The only mapped event; the main-thread and worker-thread maps stay empty.
    synchronyCalls.put("EditorShowState.IMAGE_RECT", TransformSettingsCalls::onImageRectChanged);
    initCall = TransformSettingsCalls::dispatchInitial;
  }

  private static void onImageRectChanged(CallContext callContext, Object target, boolean isInit) {
    ((TransformSettings) target).refreshCropRect();
  }

  /**
   * Replays the events already fired.
   */
  private static void dispatchInitial(CallContext callContext, Object target, boolean isInit) {
    // Without this replay, settings that join after the image rect was set would keep their old
    // crop until the next IMAGE_RECT event.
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
