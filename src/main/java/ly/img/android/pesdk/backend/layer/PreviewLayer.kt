/*
 * Draws a 512 × 512 texture, filled once by drawing onto an empty bitmap, as a quad that is fitted
 * and centered inside the render rect of the current crop and clipped to that rect by a scissor.
 * glSetup must run before onDrawLayer, because it creates the shape, scissor, texture and program
 * that drawing uses. The layer ignores touch and click input.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLES20
import app.AppContext
import geometry.PooledMatrix
import geometry.PooledRectF
import ly.img.android.opengl.canvas.GlScissor
import ly.img.android.opengl.canvas.GlShape
import ly.img.android.opengl.canvas.GlShapeConstants
import ly.img.android.pesdk.backend.layer.base.GlDrawLayerBase
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.PooledTouchEvent
import programs.GlProgramShapeDraw
import render.RenderRequest
import textures.MaskTexture

@SuppressLint("ViewConstructor")
class PreviewLayer(stateHandler: StateHandler) : GlDrawLayerBase(stateHandler) {

    private lateinit var layerShape: GlShape
    private lateinit var scissor: GlScissor
    private lateinit var texture: MaskTexture
    private lateinit var programLayerDraw: GlProgramShapeDraw

    /**
     * Texture coordinates for the four corners, in the zigzag order that the four-vertex triangle
     * strip drawn in onDrawLayer needs.
     */
    private val unitQuad = floatArrayOf(
        0f, 0f,
        0f, 1f,
        1f, 0f,
        1f, 1f
    )
    /**
     * Scratch arrays of four x,y pairs, reused on every frame so drawing allocates no new arrays.
     */
    private val transformedCorners = FloatArray(8)
    private val mappedCorners = FloatArray(8)

    private val imageRect = Rect()
    private val imageRectF = RectF()

    private var transformSettings: TransformSettings = stateHandler.getStateModel(TransformSettings::class.java)

    init {
        willDrawUi = false
    }

    /**
     * Draws into a new 512 × 512 ARGB bitmap and hands the result to the texture, so it may only
     * run after glSetup has created the texture.
     */
    private fun uploadTexture() {
        val r = PooledRectF.obtain(0, 0, 512, 512)

        val emptyBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)

        val bitmap = AppContext.drawOnBitmap(emptyBitmap, r, 0f, 0f)
        r.recycle()

        texture.setBitmap(bitmap)
    }

    /**
     * Creates a rect of a 512 × 512 texture size, fitted to the size of [contextRect]
     * and centered in it.
     */
    fun centeredRectForContext(contextRect: RectF): PooledRectF {
        // Returns a pooled rect that the caller must recycle, as onDrawLayer does right after
        // reading its corners.
        return PooledRectF.generateCenteredRect(
                PooledRectF.obtain(),
                512.0,
                512.0,
                contextRect.width(),
                contextRect.height(),
                false
        ).centerAt(contextRect.centerX(), contextRect.centerY())
    }

    override fun glSetup(): Boolean {
        scissor = GlScissor()
        layerShape = GlShape(GlShapeConstants.DEFAULT_SHAPE, false)
        texture = MaskTexture()
        texture.setTexParameters(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)
        // The texture parameters are set before the bitmap is uploaded.
        uploadTexture()
        programLayerDraw = GlProgramShapeDraw()
        return true
    }

    override fun onDrawLayer(requested: RenderRequest) {
        // The scissor keeps the quad inside the crop's render rect; r is recycled once its size
        // and center have been used.
        val r = transformSettings.toRenderRect(requested.cropRect)
        scissor.set(r, requested.outputRect).begin()

        val transformRect = centeredRectForContext(r)
        transformRect.fillCorners(mappedCorners)
        transformRect.recycle()
        r.recycle()

        val matrix = PooledMatrix.obtain()
        requested.cropRect
        matrix.mapPoints(mappedCorners)
        matrix.recycle()

        // Both arrays start with the same corners so that fitToCorners and setCoords can each work
        // on their own copy against the output rect.
        System.arraycopy(mappedCorners, 0, transformedCorners, 0, 8)
        GlShapeConstants.fitToCorners(mappedCorners, requested.outputRect)
        GlShapeConstants.setCoords(transformedCorners, requested.outputRect)
        layerShape.update(transformedCorners, unitQuad, mappedCorners)
        layerShape.useProgram(programLayerDraw)
        programLayerDraw.setTexture(texture)
        // Four vertices, one for each entry pair of unitQuad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        layerShape.unbind()

        scissor.end()
    }

    override fun onMotionEvent(event: PooledTouchEvent) {}

    override fun render() {
        super.render()
    }

    /**
     * Only stores the rect and does not ask for a new render.
     */
    override fun setImageRect(rect: Rect) {
        imageRect.set(rect)
        imageRectF.set(rect)
    }

    override fun doRespondOnClick(event: PooledTouchEvent): Boolean = false

    override fun isRelativeToCrop(): Boolean = false
}
