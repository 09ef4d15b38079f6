package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.AppContext
import java.lang.ref.WeakReference
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.operator.rox.OperationDelegates.PropertyDelegate
import programs.GlProgramShapeDraw
import segmentation.Segmentation
import render.RenderRequest
import textures.GlTexture
import textures.MaskTexture
import textures.RoxResult
import kotlin.math.ceil
import kotlin.math.min

/**
 * The first operation: the source image, or the source video's frame at the preview time, at the
 * requested part and size.
 */
class RoxLoadOperation : RoxGlOperation() {
    private val sourceTexture by PropertyDelegate { MaskTexture() }
    private val frameBufferTexture by PropertyDelegate { RoxResult() }
    private val shape by PropertyDelegate { GlRect() }
    private val drawProgram by PropertyDelegate { GlProgramShapeDraw() }
    private val result by PropertyDelegate { LoadResult(sourceTexture) }

    private val loadState: LoadState by lazy { stateHandler[LoadState::class] }
    private val videoState: VideoState by lazy { stateHandler[VideoState::class] }
    private val backgroundRemoval: BackgroundRemovalSettings by lazy { stateHandler[BackgroundRemovalSettings::class] }

    /** The scale the image was decoded at, 0 if nothing is loaded. */
    @Volatile
    private var loadedScale = 0f
    @Volatile
    private var loadedFrameTime = -1L

    override fun doOperation(requested: RenderRequest): GlTexture {
        val size = loadState.sourceSize
        if (loadState.sourceType == LoadState.SourceType.VIDEO) {
            loadFrame(videoState.previewTime)
        } else {
            loadImage(min(1f, requested.width / requested.cropRect.width()))
        }
        val fb = frameBufferTexture
        fb.resize(requested.width, requested.height)
        fb.beginDraw(true)
        shape.fillRect(RectF(0f, 0f, size.width.toFloat(), size.height.toFloat()), requested.cropRect, requested.cropRect)
        drawProgram.texture = sourceTexture
        shape.useProgram(drawProgram)
        shape.draw()
        shape.unbind()
        fb.endDraw()
        lastResult = WeakReference(result)
        return fb
    }

    /** Decodes the image again if it was decoded at less than [scale]. */
    private fun loadImage(scale: Float) {
        if (loadedScale >= scale) return
        val source = loadState.imageSource ?: return
        val size = source.size
        source.getBitmap(ceil(size.width * scale).toInt(), ceil(size.height * scale).toInt(), true)?.let {
            sourceTexture.setBitmap(if (backgroundRemoval.removeBackground) Segmentation.removeBackground(it) else it)
            loadedScale = scale
        }
    }

    private fun loadFrame(timeInNanoseconds: Long) {
        if (loadedFrameTime == timeInNanoseconds) return
        val source = loadState.videoSource ?: return
        decodeFrame(source.uri, timeInNanoseconds)?.let {
            sourceTexture.setBitmap(it)
            loadedFrameTime = timeInNanoseconds
        }
    }

    /**
     * The image's place changed, so the source may have changed: it is loaded anew for the next
     * render.
     */
    fun handleImageRectChanged() {
        loadedScale = 0f
        loadedFrameTime = -1L
        flagAsDirty()
    }

    override fun onRelease() {
        super.onRelease()
        loadedScale = 0f
        loadedFrameTime = -1L
    }

    /** The source texture the load made. */
    class LoadResult(val texture: GlTexture)

    companion object {
        @Volatile
        private var lastResult = WeakReference<LoadResult>(null)

        /**
         * @return the source texture of the latest load, if it is still in use
         */
        @JvmStatic
        fun loadResult(): LoadResult? = lastResult.get()

        /**
         * @return the frame of the video at [uri] closest to the time
         */
        internal fun decodeFrame(uri: Uri, timeInNanoseconds: Long): Bitmap? {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(AppContext.getContext(), uri)
                return retriever.getFrameAtTime(timeInNanoseconds / 1000, MediaMetadataRetriever.OPTION_CLOSEST)
            } finally {
                retriever.release()
            }
        }
    }
}
