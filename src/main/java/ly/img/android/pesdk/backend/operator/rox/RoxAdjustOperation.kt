/*
 * Draws the source texture through the colour adjustments program into the operation's own frame
 * buffer, or hands the source back unchanged when every adjustment is neutral. The program and the
 * frame buffer are made on first use through PropertyDelegate, and the settings are fetched from
 * the state handler once, on the first render.
 */
package ly.img.android.pesdk.backend.operator.rox

import filters.GlProgramAdjustments
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.operator.rox.OperationDelegates.PropertyDelegate
import render.PooledRenderRequest
import render.RenderRequest
import textures.GlTexture
import textures.RoxResult

/**
 * Applies the colour adjustments; clarity and sharpness have operations of their own.
 */
class RoxAdjustOperation : RoxGlOperation() {
    private val adjustProgram by PropertyDelegate { GlProgramAdjustments() }
    private val frameBufferTexture by PropertyDelegate { RoxResult() }

    private val settings: ColorAdjustmentSettings by lazy { stateHandler[ColorAdjustmentSettings::class] }

    override fun doOperation(requested: RenderRequest): GlTexture {
        val req = PooledRenderRequest.obtain(requested)
        val tex = requestSourceAsTexture(req)
        req.recycle()
        val s = settings
        // Gamma is neutral at 1 and the other nine values at 0; for example, brightness 0.2 with
        // all else neutral fails this test and goes on to the draw.
        if (s.gamma == 1f && s.blacks == 0f && s.whites == 0f && s.shadow == 0f && s.highlight == 0f && s.exposure == 0f &&
            s.contrast == 0f && s.saturation == 0f && s.brightness == 0f && s.temperature == 0f
        ) {
            return tex
        }
        val fb = frameBufferTexture
        // The frame buffer takes the size of the caller's request, not of the pooled copy.
        fb.resize(requested.width, requested.height)
        fb.beginDraw(true)
        adjustProgram.also {
            it.inputTexture = tex
            it.gamma = s.gamma
            it.blacks = s.blacks
            it.whites = s.whites
            it.shadow = s.shadow
            it.highlight = s.highlight
            it.exposure = s.exposure
            it.contrast = s.contrast
            it.saturation = s.saturation
            it.brightness = s.brightness
            it.temperature = s.temperature
            it.draw()
        }
        fb.endDraw()
        return fb
    }
}
