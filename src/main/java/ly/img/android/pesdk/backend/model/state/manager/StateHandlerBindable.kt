package ly.img.android.pesdk.backend.model.state.manager

/**
 * An object that works with the states of one editor.
 */
interface StateHandlerBindable {
    var stateHandler: StateHandler
}
