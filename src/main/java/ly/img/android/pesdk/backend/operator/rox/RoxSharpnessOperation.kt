/*
 * Applies the colour-adjustment sharpness to the source image. The source is fetched first, and a
 * sharpness of exactly zero returns it unchanged. Any other value is drawn through the sharpness
 * shader into a framebuffer texture that this operation owns, and that framebuffer is returned.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20.GL_LINEAR
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.operator.rox.OperationDelegates.PropertyDelegate
import filters.GlProgramSharpness
import textures.GlTexture
import textures.RoxResult
import render.PooledRenderRequest
import render.RenderRequest

class RoxSharpnessOperation : RoxGlOperation() {
    private val sharpnessProgram by PropertyDelegate { GlProgramSharpness() }
    /**
     * Output target with linear filtering; the same instance is reused and returned on every
     * sharpened pass.
     */
    private val frameBufferTexture by PropertyDelegate {
        RoxResult().also {
            it.setFilter(GL_LINEAR)
        }
    }

    private val colorAdjustmentSettings: ColorAdjustmentSettings by lazy {
        stateHandler.getStateModel(ColorAdjustmentSettings::class.java)
    }

    override fun doOperation(requested: RenderRequest): GlTexture {
        val req = PooledRenderRequest.obtain(requested)
        val tex = requestSourceAsTexture(req)
        req.recycle()
        if (colorAdjustmentSettings.sharpness == 0f) {
            return tex
        }

        val fb = frameBufferTexture
        fb.sourceTexture = tex

        try {
            fb.begin(true, 0)
            val sp = sharpnessProgram
            sp.begin()
            sp.inputTexture = tex
            // Texel size is one pixel in texture coordinates; for example a 1000x500 request gives
            // 0.001 and 0.002.
            sp.setTexelSize(1 / requested.width.toFloat(), 1 / requested.height.toFloat())
            sp.sharpness = colorAdjustmentSettings.sharpness
            sp.draw()
        } catch (e: Exception) {
            // A failed draw is printed and thrown on, so no half-drawn framebuffer is returned. The
            // finally block always ends the framebuffer.
            e.printStackTrace()
            throw e
        } finally {
            fb.end()
        }
        return frameBufferTexture
    }

    /**
     * A factor of 1 reflects the one extra framebuffer this operation holds.
     */
    override val estimatedMemoryConsumptionFactor = 1f

    override fun flagAsDirty() {
        super.flagAsDirty()
    }
}
