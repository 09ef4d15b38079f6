/*
 * Takes the previous operation's texture and, when a filter is set and its intensity is not zero,
 * draws it through the look-up program into a frame buffer of the requested size; otherwise it
 * returns the input texture as it is. The filter's bitmap is uploaded to the look-up texture only
 * when the selected filter differs from the one last handled. Releasing forgets that filter, so
 * the next render uploads its bitmap again.
 */
package ly.img.android.pesdk.backend.operator.rox

import filters.GlProgramLut
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.operator.rox.OperationDelegates.PropertyDelegate
import render.PooledRenderRequest
import render.RenderRequest
import textures.GlTexture
import textures.MaskTexture
import textures.RoxResult

/**
 * Applies the colour filter: the filter's look-up image, mixed in by its intensity.
 */
class RoxFilterOperation : RoxGlOperation() {
    private val lutProgram by PropertyDelegate { GlProgramLut() }
    private val frameBufferTexture by PropertyDelegate { RoxResult() }
    private val lutTexture by PropertyDelegate { MaskTexture() }
    private var loadedFilter: ImageSource? = null

    private val settings: FilterSettings by lazy { stateHandler[FilterSettings::class] }

    override fun doOperation(requested: RenderRequest): GlTexture {
        val req = PooledRenderRequest.obtain(requested)
        val tex = requestSourceAsTexture(req)
        req.recycle()
        val filter = settings.filter
        // A zero intensity skips the frame buffer pass entirely, so the result is then the source
        // texture itself.
        if (filter == null || settings.intensity == 0f) {
            return tex
        }
        // Compared with the last handled filter, so the bitmap is set once per change rather than
        // on every render.
        if (filter != loadedFilter) {
            filter.bitmap?.let { lutTexture.setBitmap(it) }
            loadedFilter = filter
        }
        val fb = frameBufferTexture
        fb.resize(requested.width, requested.height)
        fb.beginDraw(true)
        lutProgram.inputTexture = tex
        lutProgram.lutTexture = lutTexture
        lutProgram.intensity = settings.intensity
        lutProgram.draw()
        fb.endDraw()
        return fb
    }

    override fun onRelease() {
        super.onRelease()
        // Cleared so that the first render after a release uploads the look-up bitmap again.
        loadedFilter = null
    }
}
