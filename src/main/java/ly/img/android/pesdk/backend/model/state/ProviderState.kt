package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.WeakCallSet

open class ProviderState : ImglyState() {
    private val listeners: ListenerSet = ListenerSet()

    /**
     * Add a Listener to this state
     *
     * @param listener the listener that will be added
     */
    fun addListener(listener: Listener) {
        // The listener is held in a WeakCallSet.
        listeners.register(listener)
    }

    /**
     * Remove a Listener from this state
     *
     * @param listener the listener that should be removed
     */
    fun removeListener(listener: Listener) {
        // Removing a listener that was never added is passed straight to the set.
        listeners.remove(listener)
    }

    protected class ListenerSet : WeakCallSet<Listener>()

    /**
     * Declares no methods; it only types the registered listeners.
     */
    interface Listener {
    }

    companion object {

    }
}
