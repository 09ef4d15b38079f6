/*
 * Looks up a layer's EditorShowState through its state handler.
 */
package ly.img.android.pesdk.backend.layer.base

import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

/**
 * LayerBase passes this to lazy, so the lookup runs on first access.
 */
class ShowStateInitializer(private val owner: StateHandlerBindable): ()->EditorShowState {
  override fun invoke(): EditorShowState = owner.stateHandler.getState(EditorShowState::class.java)
}
