/*
 * In the no-focus mode this passes the source texture on unchanged; otherwise it draws the texture
 * through the focus program into a frame buffer of the requested size. The settings hold the
 * centre and radii as relative values. They are turned into frame-buffer pixels using the source
 * size from the load state and the requested crop.
 */
package ly.img.android.pesdk.backend.operator.rox

import filters.GlProgramFocus
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.operator.rox.OperationDelegates.PropertyDelegate
import render.PooledRenderRequest
import render.RenderRequest
import textures.GlTexture
import textures.RoxResult
import kotlin.math.max

/**
 * Blurs the image outside the focus area.
 */
class RoxFocusOperation : RoxGlOperation() {
    private val focusProgram by PropertyDelegate { GlProgramFocus() }
    private val frameBufferTexture by PropertyDelegate { RoxResult() }

    private val settings: FocusSettings by lazy { stateHandler[FocusSettings::class] }
    private val loadState: LoadState by lazy { stateHandler[LoadState::class] }

    override fun doOperation(requested: RenderRequest): GlTexture {
        val req = PooledRenderRequest.obtain(requested)
        val tex = requestSourceAsTexture(req)
        req.recycle()
        if (settings.focusMode == FocusSettings.MODE.NO_FOCUS) {
            return tex
        }
        // The focus is stored relative to the image: the position to its width and height, the
        // radii to its longer side. The shader takes them in pixels of the frame buffer.
        val size = loadState.sourceSize
        val crop = requested.cropRect
        // Output pixels per crop-space unit: a 500-wide request of a 1000-wide crop gives 0.5.
        val scale = requested.width / crop.width()
        val fb = frameBufferTexture
        fb.resize(requested.width, requested.height)
        fb.beginDraw(true)
        focusProgram.also {
            it.inputTexture = tex
            // The program receives the enum's ordinal, so reordering the MODE constants changes
            // the number it gets.
            it.mode = settings.focusMode.ordinal
            // Example: focusX 0.5 of a 2000-wide source is 1000; with crop.left 200 and scale 0.5
            // the centre lands at x 400 in the frame buffer.
            it.centerX = ((settings.focusX * size.width).toFloat() - crop.left) * scale
            it.centerY = ((settings.focusY * size.height).toFloat() - crop.top) * scale
            it.angle = settings.focusAngle
            // A radius of 0.1 on a 2000×1000 source is 200 source pixels, then multiplied by the
            // same scale as the centre.
            it.innerRadius = (settings.focusInnerRadius * max(size.width, size.height)).toFloat() * scale
            it.outerRadius = (settings.focusOuterRadius * max(size.width, size.height)).toFloat() * scale
            it.intensity = settings.intensity
            it.draw()
        }
        fb.endDraw()
        return fb
    }
}
