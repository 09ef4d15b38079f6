package ly.img.android.pesdk.backend.operator.rox

import filters.GlProgramCropMask
import ly.img.android.opengl.canvas.GlShape
import ly.img.android.opengl.canvas.GlShapeConstants
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.OperationDelegates.PropertyDelegate
import programs.GlProgramShapeDraw
import render.PooledRenderRequest
import render.RenderRequest
import textures.GlTexture
import textures.RoxResult
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Turns and mirrors the image into crop space (see [TransformSettings]): the operations before it
 * work in image coordinates, the ones after it in crop space. With a circle crop, it clears the
 * export outside the circle. The preview shows the whole image, with the crop drawn over it, and is
 * not masked.
 */
class RoxCropMaskOperation : RoxGlOperation() {
    private val maskProgram by PropertyDelegate { GlProgramCropMask() }
    private val frameBufferTexture by PropertyDelegate { RoxResult() }
    private val turnedTexture by PropertyDelegate { RoxResult() }
    private val shape by PropertyDelegate { GlShape(GlShapeConstants.DEFAULT_SHAPE, false) }
    private val drawProgram by PropertyDelegate { GlProgramShapeDraw() }

    private val transformSettings: TransformSettings by lazy { stateHandler[TransformSettings::class] }
    private val saveState: EditorSaveState by lazy { stateHandler[EditorSaveState::class] }

    override fun doOperation(requested: RenderRequest): GlTexture {
        val tex = requestTurnedTexture(requested)
        if (!saveState.isExporting || !transformSettings.cropAspect.isCircle) {
            return tex
        }
        val fb = frameBufferTexture
        fb.resize(requested.width, requested.height)
        fb.beginDraw(true)
        maskProgram.inputTexture = tex
        maskProgram.draw()
        fb.endDraw()
        return fb
    }

    /**
     * @return the image part under [requested], in crop space: the source's texture of the part's
     * bounds in image coordinates, drawn turned and mirrored
     */
    private fun requestTurnedTexture(requested: RenderRequest): GlTexture {
        val cropToNatural = transformSettings.obtainCropToNaturalMatrix()
        val req = PooledRenderRequest.obtain(requested)
        try {
            if (cropToNatural.isIdentity || requested.outputRect.isEmpty) return requestSourceAsTexture(req)
            cropToNatural.mapRect(req.rect)
            cropToNatural.mapRect(req.outputRect)
            val scale = requested.width / requested.outputRect.width()
            req.width = max(1, (req.outputRect.width() * scale).roundToInt())
            req.height = max(1, (req.outputRect.height() * scale).roundToInt())
            val source = requestSourceAsTexture(req)
            val out = req.outputRect
            val corners = floatArrayOf(out.left, out.top, out.left, out.bottom, out.right, out.top, out.right, out.bottom)
            cropToNatural.invert(cropToNatural)
            cropToNatural.mapPoints(corners)
            GlShapeConstants.fitToCorners(corners, requested.outputRect)
            shape.update(corners, UV, corners)
            val fb = turnedTexture
            fb.resize(requested.width, requested.height)
            fb.beginDraw(true)
            drawProgram.texture = source
            shape.useProgram(drawProgram)
            shape.draw()
            shape.unbind()
            fb.endDraw()
            return fb
        } finally {
            req.recycle()
            cropToNatural.recycle()
        }
    }

    companion object {
        private val UV = floatArrayOf(0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f)
    }
}
