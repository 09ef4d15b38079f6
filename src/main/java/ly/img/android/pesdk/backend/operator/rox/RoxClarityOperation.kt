/*
 * Draws the source texture through the clarity program into the operation's own frame buffer,
 * unless clarity is 0, in which case the source comes back as it is.
 */
package ly.img.android.pesdk.backend.operator.rox

import filters.GlProgramClarity
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.operator.rox.OperationDelegates.PropertyDelegate
import render.PooledRenderRequest
import render.RenderRequest
import textures.GlTexture
import textures.RoxResult

/**
 * Applies the clarity adjustment.
 */
class RoxClarityOperation : RoxGlOperation() {
    private val clarityProgram by PropertyDelegate { GlProgramClarity() }
    private val frameBufferTexture by PropertyDelegate { RoxResult() }

    private val settings: ColorAdjustmentSettings by lazy { stateHandler[ColorAdjustmentSettings::class] }

    override fun doOperation(requested: RenderRequest): GlTexture {
        val req = PooledRenderRequest.obtain(requested)
        val tex = requestSourceAsTexture(req)
        // The pooled copy is recycled once the source texture is in hand; the width and height
        // used below come from the caller's own request.
        req.recycle()
        if (settings.clarity == 0f) {
            return tex
        }
        val fb = frameBufferTexture
        fb.resize(requested.width, requested.height)
        fb.beginDraw(true)
        clarityProgram.inputTexture = tex
        clarityProgram.clarity = settings.clarity
        clarityProgram.draw()
        fb.endDraw()
        return fb
    }
}
