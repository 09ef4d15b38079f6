package ly.img.android.pesdk.backend.operator.rox

import render.PooledRenderRequest
import render.RenderRequest
import textures.GlTexture

/**
 * An operation that draws with GL. [glSetup] runs before its first [doOperation] and again after
 * the GL context was lost.
 */
abstract class RoxGlOperation : RoxOperation() {

    internal val glObjects = ArrayList<OperationDelegates.PropertyDelegate<*>>()

    private var needSetup = true

    /** How many textures of the output's size this operation keeps. */
    open val estimatedMemoryConsumptionFactor: Float = 1f

    /**
     * @return false if the setup must be tried again
     */
    open fun glSetup(): Boolean = true

    abstract fun doOperation(requested: RenderRequest): GlTexture?

    override fun render(requested: RenderRequest): GlTexture? {
        if (needSetup) {
            needSetup = !glSetup()
            if (needSetup) return null
        }
        return doOperation(requested)
    }

    /**
     * @return the texture the operation before this one makes for [requested]
     */
    fun requestSourceAsTexture(requested: PooledRenderRequest): GlTexture =
        sourceOperation?.render(requested) ?: throw IllegalStateException("${javaClass.simpleName} has no source texture")

    override fun onRelease() {
        super.onRelease()
        needSetup = true
        glObjects.forEach { it.release() }
    }

    override fun onRebound() {
        super.onRebound()
        needSetup = true
    }
}
