// Stand-in for the EGL context's event provider: the stand-in context is never lost or restored, so it
// reacts to no event.
package ly.img.android.opengl.egl;

import java.util.Map;
import java.util.TreeMap;

import events.CallProvider;

public class GlContextCalls implements CallProvider {
  private static final TreeMap<String, CallAction> noCalls = new TreeMap<>();

  @Override
  public CallAction getInitCall() {
    return null;
  }

  @Override
  public Map<String, CallAction> getSynchronyCalls() {
    return noCalls;
  }

  @Override
  public Map<String, CallAction> getMainThreadCalls() {
    return noCalls;
  }

  @Override
  public Map<String, CallAction> getWorkerThreadCalls() {
    return noCalls;
  }
}
