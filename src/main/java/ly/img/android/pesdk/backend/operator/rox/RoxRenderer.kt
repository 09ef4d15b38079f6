package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import render.RenderRequest

/**
 * Runs a chain of operations, each drawing on the texture of the one before it; the last one's
 * texture is the result.
 */
class RoxRenderer(private val stateHandler: StateHandler, private val isHeadless: Boolean) {

    private var operations: List<RoxOperation> = emptyList()

    fun setOperations(vararg operationClasses: Class<out RoxOperation>) {
        var source: RoxOperation? = null
        operations = operationClasses.map { operationClass ->
            operationClass.getConstructor().newInstance().also {
                it.bind(stateHandler, isHeadless, source)
                source = it
            }
        }
    }

    /**
     * Renders the chain at the size of the stage, if an operation was flagged dirty since the last
     * render or if [force] is set.
     */
    fun render(force: Boolean) {
        val last = operations.lastOrNull() ?: return
        if (!force && operations.none { it.isDirty }) return
        operations.forEach { it.isDirty = false }
        val showState = stateHandler[EditorShowState::class]
        val request = RenderRequest()
        request.width = showState.stageWidth
        request.height = showState.stageHeight
        request.cropRect.set(0f, 0f, request.width.toFloat(), request.height.toFloat())
        request.outputRect.set(request.cropRect)
        last.render(request)
    }
}
