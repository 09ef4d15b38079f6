package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.canvas.GlRect
import ly.img.android.pesdk.backend.layer.base.GlDrawLayerBase
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.operator.rox.OperationDelegates.PropertyDelegate
import programs.GlProgramShapeDraw
import render.PooledRenderRequest
import render.RenderRequest
import textures.GlTexture
import textures.RoxResult

/**
 * Draws the layers of the layer list (stickers, texts, brush strokes and the like) over the image,
 * in their order.
 */
class RoxLayerCombineOperation : RoxGlOperation() {
    private val frameBufferTexture by PropertyDelegate { RoxResult() }
    private val shape by PropertyDelegate { GlRect() }
    private val drawProgram by PropertyDelegate { GlProgramShapeDraw() }

    private val layerListSettings: LayerListSettings by lazy { stateHandler[LayerListSettings::class] }

    override fun doOperation(requested: RenderRequest): GlTexture {
        val req = PooledRenderRequest.obtain(requested)
        val tex = requestSourceAsTexture(req)
        req.recycle()
        val layerList = layerListSettings
        layerList.acquireReadLock()
        try {
            val layers = layerList.layerSettingsList.mapNotNull { it.layer as? GlDrawLayerBase }
            if (layers.isEmpty()) return tex
            val fb = frameBufferTexture
            fb.resize(requested.width, requested.height)
            fb.beginDraw(true)
            drawProgram.texture = tex
            shape.useProgram(drawProgram)
            shape.draw()
            shape.unbind()
            for (layer in layers) {
                // A layer that could not draw all of itself is drawn again in the next pass.
                if (!layer.glDrawLayer(requested)) flagAsDirty()
            }
            fb.endDraw()
            return fb
        } finally {
            layerList.releaseReadLock()
        }
    }
}
