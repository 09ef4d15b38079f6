/*
 * Ties EditorShowState to its events. Both source events from LoadState lead to onSourceInfo,
 * which reads LoadState from the call context. All three transform events lead to
 * onTransformChanged. Every handler sits in the synchrony map, so the main-thread and
 * worker-thread maps stay empty. The init call replays whichever of these events the context
 * already holds.
 */
package statecalls;

import events.CallContext;
import events.CallProvider;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LoadState;

/**
 * Calls provider for EditorShowState: it takes the size of a loaded source as its image (once the
 * source is known, so an export that loads it first renders it at once), and
 * reports a new turn, flip or crop as a new transformation.
 */
public class EditorShowStateCalls implements CallProvider {

  private static final TreeMap<String, CallAction> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallAction> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallAction> workerThreadCalls = new TreeMap<>();
  /**
   * Declared final and assigned in the static block, after the synchrony map is filled.
   */
  private static final CallAction initCall;

  static {
    // SOURCE_INFO and IS_READY share one handler, so either event makes EditorShowState read the
    // current LoadState.
    synchronyCalls.put("LoadState.SOURCE_INFO", EditorShowStateCalls::onSourceInfo);
    synchronyCalls.put("LoadState.IS_READY", EditorShowStateCalls::onSourceInfo);
    // The three transform events carry no data to this handler, and it passes none on, so each one
    // has the same effect.
    synchronyCalls.put("TransformSettings.TRANSFORMATION", EditorShowStateCalls::onTransformChanged);
    synchronyCalls.put("TransformSettings.ROTATION", EditorShowStateCalls::onTransformChanged);
    synchronyCalls.put("TransformSettings.HORIZONTAL_FLIP", EditorShowStateCalls::onTransformChanged);
    initCall = EditorShowStateCalls::dispatchInitial;
  }

  private static void onSourceInfo(CallContext callContext, Object target, boolean isInit) {
    ((EditorShowState) target).onSourceInfo(callContext.getStateModel(LoadState.class));
  }

  private static void onTransformChanged(CallContext callContext, Object target, boolean isInit) {
    ((EditorShowState) target).onTransformChanged();
  }

  /**
   * Replays the events already fired.
   */
  private static void dispatchInitial(CallContext callContext, Object target, boolean isInit) {
    // Runs onSourceInfo once even if both source events are present.
    if (callContext.hasEvent("LoadState.SOURCE_INFO") || callContext.hasEvent("LoadState.IS_READY")) {
      onSourceInfo(callContext, target, true);
    }
    // Runs after the source step, so the image size is taken before the transformation is
    // reported; three pending transform events still lead to one call.
    if (callContext.hasEvent("TransformSettings.TRANSFORMATION") ||
        callContext.hasEvent("TransformSettings.ROTATION") ||
        callContext.hasEvent("TransformSettings.HORIZONTAL_FLIP")) {
      // isInit is passed as true, though neither handler reads it.
      onTransformChanged(callContext, target, true);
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
