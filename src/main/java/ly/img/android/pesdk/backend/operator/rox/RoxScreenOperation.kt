package ly.img.android.pesdk.backend.operator.rox

import android.graphics.RectF
import geometry.PooledRectF
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.operator.rox.OperationDelegates.PropertyDelegate
import programs.GlProgramShapeDraw
import render.PooledRenderRequest
import render.RenderRequest
import textures.GlTexture

/**
 * Draws the result onto the editor's view, where the image-to-screen transformation places it, and
 * passes it on. Without a view it only passes it on.
 */
class RoxScreenOperation : RoxGlOperation() {
    private val shape by PropertyDelegate { GlRect() }
    private val drawProgram by PropertyDelegate { GlProgramShapeDraw() }

    private val showState: EditorShowState by lazy { stateHandler[EditorShowState::class] }

    override fun doOperation(requested: RenderRequest): GlTexture {
        val req = PooledRenderRequest.obtain(requested)
        val tex = requestSourceAsTexture(req)
        req.recycle()
        if (!isHeadlessRendered) {
            val screenRect = PooledRectF.obtain()
            screenRect.set(requested.cropRect)
            val matrix = showState.getImageToScreenUITransformation()
            matrix.mapRect(screenRect)
            matrix.recycle()
            val viewRect = RectF(showState.cropRect)
            shape.fillRect(screenRect, viewRect, viewRect)
            screenRect.recycle()
            drawProgram.texture = tex
            shape.useProgram(drawProgram)
            shape.draw()
            shape.unbind()
        }
        return tex
    }
}
