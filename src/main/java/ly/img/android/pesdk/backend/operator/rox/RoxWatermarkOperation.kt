/*
 * Draws the previous texture into a frame buffer and then the watermark image on top.
 * watermarkRect places it from the crop rectangle, the size and inset fractions and the alignment.
 * updateImage clears the loaded flag so the bitmap is uploaded on the next render. updatePosition
 * and updateSize only ask for a render, since the placement is computed anew each time. Without a
 * watermark image, or when its texture has zero width, the source texture is returned.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.RectF
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.WatermarkSettings
import ly.img.android.pesdk.backend.model.state.WatermarkSettings.Alignment
import ly.img.android.pesdk.backend.operator.rox.OperationDelegates.PropertyDelegate
import programs.GlProgramShapeDraw
import render.PooledRenderRequest
import render.RenderRequest
import textures.GlTexture
import textures.MaskTexture
import textures.RoxResult
import kotlin.math.max
import kotlin.math.min

/**
 * Draws the watermark image over the crop, at its alignment, inset and size.
 */
class RoxWatermarkOperation : RoxGlOperation() {
    private val frameBufferTexture by PropertyDelegate { RoxResult() }
    private val watermarkTexture by PropertyDelegate { MaskTexture() }
    private val shape by PropertyDelegate { GlRect() }
    private val drawProgram by PropertyDelegate { GlProgramShapeDraw() }

    /**
     * Set false by updateImage and true after the next render's upload attempt, even when there
     * was no bitmap to upload.
     */
    @Volatile
    private var isImageLoaded = false

    private val settings: WatermarkSettings by lazy { stateHandler[WatermarkSettings::class] }
    private val transformSettings: TransformSettings by lazy { stateHandler[TransformSettings::class] }

    fun updateImage() {
        isImageLoaded = false
        flagAsDirty()
    }

    fun updatePosition() {
        flagAsDirty()
    }

    fun updateSize() {
        flagAsDirty()
    }

    override fun doOperation(requested: RenderRequest): GlTexture {
        val req = PooledRenderRequest.obtain(requested)
        val tex = requestSourceAsTexture(req)
        req.recycle()
        if (!isImageLoaded) {
            settings.watermarkImage?.bitmap?.let { watermarkTexture.setBitmap(it) }
            isImageLoaded = true
        }
        // A width of 0 means no bitmap was uploaded; returning here also keeps watermarkRect's
        // scale from dividing by zero.
        if (settings.watermarkImage == null || watermarkTexture.width == 0) {
            return tex
        }
        val fb = frameBufferTexture
        fb.resize(requested.width, requested.height)
        fb.beginDraw(true)
        drawProgram.texture = tex
        shape.useProgram(drawProgram)
        // The first draw copies the source over the whole crop, so the output holds the image with
        // the watermark drawn after it.
        shape.fillRect(requested.cropRect, requested.cropRect, requested.cropRect)
        shape.draw()
        drawProgram.texture = watermarkTexture
        shape.fillRect(watermarkRect(), requested.cropRect, requested.cropRect)
        shape.draw()
        shape.unbind()
        fb.endDraw()
        return fb
    }

    /**
     * @return where the watermark goes, in crop space
     */
    private fun watermarkRect(): RectF {
        val crop = transformSettings.obtainCropRect()
        // Size and inset are both fractions of the crop's shorter side.
        val base = min(crop.width(), crop.height())
        // The watermark's longer side becomes size × base. Example: crop 1000×600 at the origin,
        // size 0.2 and a 400×200 bitmap give base 600 and scale 0.2 × 600 / 400 = 0.3, so 120×60.
        // With inset 0.05 (30) and BOTTOM_RIGHT, left = 1000 − 30 − 120 = 850 and top = 600 − 30 −
        // 60 = 510.
        val scale = settings.size * base / max(watermarkTexture.width, watermarkTexture.height)
        val width = watermarkTexture.width * scale
        val height = watermarkTexture.height * scale
        val inset = settings.inset * base
        val left = when (settings.alignment) {
            Alignment.TOP_LEFT, Alignment.BOTTOM_LEFT -> crop.left + inset
            Alignment.TOP_RIGHT, Alignment.BOTTOM_RIGHT -> crop.right - inset - width
            Alignment.CENTER -> crop.centerX() - width / 2
        }
        val top = when (settings.alignment) {
            Alignment.TOP_LEFT, Alignment.TOP_RIGHT -> crop.top + inset
            Alignment.BOTTOM_LEFT, Alignment.BOTTOM_RIGHT -> crop.bottom - inset - height
            Alignment.CENTER -> crop.centerY() - height / 2
        }
        // The crop rectangle is pooled, so it goes back once its values are read.
        crop.recycle()
        return RectF(left, top, left + width, top + height)
    }
}
