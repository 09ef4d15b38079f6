/*
 * Wraps an ImageStickerLayer and a CallContext as a ThreadUtils task; run passes the context's
 * EditorShowState to the layer's transformation handler only when the task executes.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallContext;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

class LayerTransformTask extends ThreadUtils.ThreadTask {

  final ImageStickerLayer layer;
  final CallContext context;

  LayerTransformTask(ImageStickerLayer layer, CallContext context) {
    this.layer = layer;
    this.context = context;
  }

  @Override
  public void run() {
    layer.onWorldTransformationChanged(context.getState(EditorShowState.class));
  }
}
