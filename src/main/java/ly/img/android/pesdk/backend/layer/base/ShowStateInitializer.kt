package ly.img.android.pesdk.backend.layer.base

import ly.img.android.pesdk.backend.model.state.EditorShowState
import state.StateHandlerOwner

/**
 * This is a lazy initializer. It fetches EditorShowState from the owner's StateHandler when
 * invoked.
 */
class ShowStateInitializer(private val owner: StateHandlerOwner): ()->EditorShowState {
  override fun invoke(): EditorShowState = owner.stateHandler.getState(EditorShowState::class.java)
}
