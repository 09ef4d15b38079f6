/*
 * Wraps a BrushLayer and a CallContext as a ThreadUtils task. LayerEventCallProvider posts it to
 * the main thread, and run then hands the context's EditorShowState to the layer.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallContext;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

class ShowStateTransformTask extends ThreadUtils.ThreadTask {

  final BrushLayer layer;
  final CallContext context;

  ShowStateTransformTask(BrushLayer layer, CallContext context) {
    this.layer = layer;
    this.context = context;
  }

  @Override
  public void run() {
    layer.onWorldTransformationChanged(context.getState(EditorShowState.class));
  }
}
