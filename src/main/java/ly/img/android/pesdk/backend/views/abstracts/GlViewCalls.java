/*
 * Ties the event EditorShowState.PREVIEW_DIRTY to GlView.requestRender on the main thread, so a
 * dirty preview leads to a new frame drawn on the GL thread. The init call makes the same request
 * once if that event was already fired in the call context. The synchrony and worker-thread maps
 * stay empty.
 */
package ly.img.android.pesdk.backend.views.abstracts;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

/**
 * Calls provider for GlView: a dirty preview is drawn again.
 */
public class GlViewCalls implements CallProvider {

  private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();
  private static final CallAction initCall;

  static {
    mainThreadCalls.put("EditorShowState.PREVIEW_DIRTY", GlViewCalls::onPreviewDirty);
    initCall = GlViewCalls::dispatchInitial;
  }

  /**
   * requestRender drops the request while one is pending or while the view has no size, so several
   * dirty events before a frame starts give one frame.
   */
  private static void onPreviewDirty(CallContext callContext, Object target, boolean isInit) {
    ((GlView) target).requestRender();
  }

  /**
   * Replays the events already fired.
   */
  private static void dispatchInitial(CallContext callContext, Object target, boolean isInit) {
    if (callContext.hasEvent("EditorShowState.PREVIEW_DIRTY")) {
      onPreviewDirty(callContext, target, true);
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
