package ly.img.android.pesdk.backend.operator.rox

import filters.GlProgramCropMask
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.OperationDelegates.PropertyDelegate
import render.PooledRenderRequest
import render.RenderRequest
import textures.GlTexture
import textures.RoxResult

/**
 * With a circle crop, clears the export outside the circle. The preview shows the whole image, with
 * the crop drawn over it, and is not masked.
 */
class RoxCropMaskOperation : RoxGlOperation() {
    private val maskProgram by PropertyDelegate { GlProgramCropMask() }
    private val frameBufferTexture by PropertyDelegate { RoxResult() }

    private val transformSettings: TransformSettings by lazy { stateHandler[TransformSettings::class] }
    private val saveState: EditorSaveState by lazy { stateHandler[EditorSaveState::class] }

    override fun doOperation(requested: RenderRequest): GlTexture {
        val req = PooledRenderRequest.obtain(requested)
        val tex = requestSourceAsTexture(req)
        req.recycle()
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
}
