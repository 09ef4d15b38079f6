package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.canvas.GlThreadUtils
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import render.RenderRequest
import textures.GlTexture

/**
 * One step of a [RoxRenderer]'s chain. It makes its texture from the texture of the step before
 * it, its source. The handler routes the events its *Calls provider names to it.
 */
abstract class RoxOperation : GlThreadUtils() {

    lateinit var stateHandler: StateHandler
        private set

    /** True when no editor view shows the result, as in an export in the background. */
    var isHeadlessRendered = false
        private set

    internal var sourceOperation: RoxOperation? = null
        private set

    @Volatile
    internal var isDirty = true

    internal fun bind(stateHandler: StateHandler, isHeadlessRendered: Boolean, sourceOperation: RoxOperation?) {
        this.stateHandler = stateHandler
        this.isHeadlessRendered = isHeadlessRendered
        this.sourceOperation = sourceOperation
        stateHandler.register(this)
    }

    /**
     * Asks for another render, as something this operation draws has changed.
     */
    open fun flagAsDirty() {
        isDirty = true
        if (!isHeadlessRendered) stateHandler[EditorShowState::class].editorView?.requestRender()
    }

    /**
     * @return the texture this operation makes for [requested], or null if it has none now
     */
    internal abstract fun render(requested: RenderRequest): GlTexture?
}
