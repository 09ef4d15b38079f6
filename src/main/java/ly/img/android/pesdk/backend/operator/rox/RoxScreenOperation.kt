package ly.img.android.pesdk.backend.operator.rox

import geometry.PooledRectF
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import render.PooledRenderRequest
import render.RenderRequest
import textures.GlTexture

/**
 * Makes the preview the editor's view shows: the part of crop space the view shows, at the view's
 * size. It passes the requested texture on unchanged while an export runs or when rendering without
 * a view.
 */
class RoxScreenOperation : RoxGlOperation() {

    private val showState: EditorShowState by lazy { stateHandler[EditorShowState::class] }
    private val saveState: EditorSaveState by lazy { stateHandler[EditorSaveState::class] }

    override fun doOperation(requested: RenderRequest): GlTexture {
        val req = PooledRenderRequest.obtain(requested)
        try {
            val view = showState.cropRect
            if (isHeadlessRendered || saveState.isExporting || view.isEmpty) {
                return requestSourceAsTexture(req)
            }
            val visible = PooledRectF.obtain(view)
            val screenToCrop = showState.obtainCropToScreenTransformation()
            screenToCrop.invert(screenToCrop)
            screenToCrop.mapRect(visible)
            screenToCrop.recycle()
            req.rect = visible
            req.outputRect.set(visible)
            req.width = view.width()
            req.height = view.height()
            visible.recycle()
            return requestSourceAsTexture(req).also { showState.previewTexture = it }
        } finally {
            req.recycle()
        }
    }
}
