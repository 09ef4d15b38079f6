/*
 * Adapts a Kotlin lambda to EditorSaveState.ExportCallback by forwarding each onExportFinished
 * call, with its handler and both URIs, unchanged to it.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

class CallbackAdapter(
    private val callback: (stateHandler: StateHandler, sourceUri: Uri?, resultUri: Uri?) -> Unit
) : EditorSaveState.ExportCallback {

    override fun onExportFinished(stateHandler: StateHandler, sourceUri: Uri?, resultUri: Uri?) {
        callback.invoke(stateHandler, sourceUri, resultUri)
    }
}
