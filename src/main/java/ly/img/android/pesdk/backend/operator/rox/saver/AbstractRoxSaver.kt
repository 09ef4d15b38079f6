package ly.img.android.pesdk.backend.operator.rox.saver

import app.AppContext
import java.io.OutputStream
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import render.PooledRenderRequest
import render.RenderRequest
import textures.GlTexture
import kotlin.math.roundToInt

/**
 * A saver that starts the export, then processes it in chunks until the last one reports it is
 * done, and then finishes it. Progress goes to the [ProgressState].
 */
abstract class AbstractRoxSaver(private val saveOperation: RoxSaveOperation) : Saver {

    protected val stateHandler: StateHandler = saveOperation.stateHandler

    protected val saveState: EditorSaveState = stateHandler[EditorSaveState::class]

    private val progressState: ProgressState = stateHandler[ProgressState::class]

    override var isLowPriority = false

    override var isFinished = false
        protected set

    private var isStarted = false

    private var chunkIndex = 0

    override fun doAChunkOfWork(): GlTexture? {
        if (!isStarted) {
            isStarted = true
            startExport()
        }
        val result = processChunk(chunkIndex++)
        progressState.setExportProgress(result.progress)
        if (result.isDone) {
            finishingExport()
            isFinished = true
        }
        return result.texture
    }

    override fun onGlContextCreated() {
    }

    protected abstract fun startExport()

    protected abstract fun processChunk(chunkIndex: Int): ChunkResult

    protected abstract fun finishingExport()

    /**
     * @return the edited image inside the crop, at the source's resolution
     */
    protected fun requestCroppedTexture(): GlTexture {
        val cropRect = stateHandler[TransformSettings::class].obtainCropRect()
        val request = PooledRenderRequest.obtain(RenderRequest())
        request.isCached = false
        request.rect = cropRect
        request.outputRect.set(cropRect)
        request.width = cropRect.width().roundToInt()
        request.height = cropRect.height().roundToInt()
        cropRect.recycle()
        return try {
            saveOperation.requestSourceAsTexture(request)
        } finally {
            request.recycle()
        }
    }

    /**
     * @return a stream to the export's result Uri
     */
    protected fun openResultStream(): OutputStream {
        val uri = saveState.resultUri ?: throw IllegalStateException("The export has no output Uri")
        return AppContext.getContext().contentResolver.openOutputStream(uri)
            ?: throw IllegalStateException("$uri can not be written")
    }

    /**
     * The outcome of a chunk: the texture it made, the progress from 0 to 1, and whether the export is done.
     */
    protected class ChunkResult(val texture: GlTexture?, val progress: Float, val isDone: Boolean)
}
