/*
 * Drives export as the final render operation: while the save state reports an export, each render
 * pass hands one chunk of work to a saver and previews any texture it yields. Otherwise it passes
 * the full stage through from its source. The saver lives in the shared save state and is made on
 * the first exporting pass. It is cleared once finished, so the next export builds a fresh one.
 * Process-wide counters in the companion decide whether that saver runs at low priority.
 */
package ly.img.android.pesdk.backend.operator.rox

import androidx.annotation.Keep
import java.util.concurrent.atomic.AtomicInteger
import geometry.PooledRectF
import geometry.SpriteDebugHelper
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.operator.rox.OperationDelegates.PropertyDelegate
import ly.img.android.pesdk.backend.operator.rox.saver.AbstractRoxSaver
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverJPEG
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverPNG
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverVideo
import ly.img.android.pesdk.utils.ThreadUtils
import constant.ExportFormat
import programs.GlProgramShapeDraw
import textures.GlTexture
import render.PooledRenderRequest
import render.RenderRequest

@Keep
open class RoxSaveOperation : RoxGlOperation() {

    //<editor-fold name="Members" desc="Members">
    private val loadState: LoadState by lazy { stateHandler.getStateModel(LoadState::class.java) }
    private val showState: EditorShowState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }
    private val saveState: EditorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
    private val saveSettings: SaveSettings by lazy { stateHandler.getStateModel(SaveSettings::class.java) }

    /**
     * Quad used by showTextureInPreview to draw a texture, sized to the stage area computed there.
     */
    private val screenShape: GlRect by PropertyDelegate {
        GlRect()
    }

    private val drawToScreenProgram by PropertyDelegate { GlProgramShapeDraw() }

    /**
     * Set by the first exporting pass and cleared when the saver finishes, so start-up work and
     * the thread marking happen once per export.
     */
    private var isStarted = false
    /**
     * A value of zero means this operation reports no memory cost of its own.
     */
    override var estimatedMemoryConsumptionFactor = 0f

    /**
     * Set by onRelease; the next doOperation tells the existing saver that a new GL context exists
     * before doing more work.
     */
    private var contextLost = false

    override fun glSetup(): Boolean {
        return true
    }

    /**
     * Keeps any saver already in the save state. Video sources get a video saver built by
     * reflection, and any failure there falls back to PNG. Images pick JPEG or PNG from the export
     * format and throw on any other format.
     */
    private fun initSaver() {
        if (saveState.saver == null) {
            saveState.saver = if (loadState.sourceType == LoadState.SourceType.VIDEO)
                try {
                    RoxSaverVideo::class.java
                        .getConstructor(RoxSaveOperation::class.java)
                        .newInstance(this) as AbstractRoxSaver
                } catch (e: Exception) {
                    RoxSaverPNG(this)
                }
            else when (/* When image save should be started */
                saveState.exportFormat()) {
                ExportFormat.IMAGE_JPEG ->
                    RoxSaverJPEG(this)
                ExportFormat.IMAGE_PNG ->
                    RoxSaverPNG(this)
                else ->
                    throw RuntimeException("Can not save unknown format")
            }
        }
    }

    /**
     * While exporting, this returns null after each chunk; outside an export it returns the source
     * texture for the whole stage.
     */
    override fun doOperation(requested: RenderRequest): GlTexture? {
        if (contextLost) {
            contextLost = false
            saveState.saver?.onGlContextCreated()
        }

        if (saveState.isExporting) {

            if (!isStarted) {
                isStarted = true
                // This marks the current thread to do the background save.
                if (!isHeadlessRendered) ThreadUtils.markSaveThreadStarted()
                initSaver()
            }

            val saver = saveState.saver ?: throw RuntimeException("Export Saver lost")
            // Low priority holds only when no preview is in progress and both counters are
            // positive; for example forced=1 and background=1 with no preview gives true, while
            // forced=0 gives false.
            saver.isLowPriority = !(showState.isPreviewInProgress ||
                    instancedForceLowPriority.get() <= 0 ||
                    backgroundTaskCount.get() <= 0)
            val result = saver.doAChunkOfWork()

            result?.also {
                showTextureInPreview(it)
            }

            // On finish the output callback runs before the save state is told the export is done;
            // the saver is then dropped.
            if (saver.isFinished) {
                val callback = saveSettings.outputCallback
                callback?.onSaveFinished()
                saveState.notifyExportDone()
                if (isStarted) {
                    isStarted = false
                    // Here we mark this thread again as done.
                    if (!isHeadlessRendered) ThreadUtils.markSaveThreadFinished()
                }
                saveState.saver = null
            } else {
                // Unfinished exports flag the operation dirty again so work can continue on a
                // later pass.
                this.flagAsDirty()
            }

            return null
        }

        // A pooled copy of the request is made uncached and covers the full stage from (0,0) to
        // stage width and height; it is recycled once the source texture is returned.
        val request = PooledRenderRequest.obtain(requested)
        request.isCached = false
        request.rect = PooledRectF.obtain(0, 0, showState.stageWidth, showState.stageHeight)

        val texture = requestSourceAsTexture(request)
        request.recycle()
        return texture
    }

    override fun onRebound() {
        super.onRebound()
    }

    override fun onRelease() {
        super.onRelease()
        contextLost = true
    }

    /**
     * Draws only when the show state has a preview texture. Without forceRect, the draw area is a
     * rect centered from the crop rect's left and top with the stage size, normalized before it is
     * set on the quad.
     */
    protected fun showTextureInPreview(texture: GlTexture, forceRect: PooledRectF? = null) {
        if (showState.previewTexture != null) {
            val screenShape = screenShape
            if (forceRect == null) {
                SpriteDebugHelper.getInstance().also { sdh ->
                    val cropRect = showState.cropRect
                    sdh.rects.add(cropRect)
                    sdh.showRect(cropRect)
                    val cropRectDraw = PooledRectF.generateCenteredRect(
                        cropRect.left,
                        cropRect.top,
                        showState.stageWidth,
                        showState.stageHeight
                    ).also {
                        sdh.rects.add(it)
                        sdh.showRect(it)
                        it.normalize()
                        screenShape.setRect(it)
                    }

                    sdh.recycle()
                }
            }

            screenShape.useProgram(drawToScreenProgram)
            drawToScreenProgram.setTexture(texture)
            screenShape.draw()
            screenShape.release()
        }
    }

    companion object {
        /**
         * Counters shared by every instance; callers must pair each acquire with a release, since
         * nothing here clamps them at zero.
         */
        private val instancedForceLowPriority = AtomicInteger(0)
        private val backgroundTaskCount = AtomicInteger(0)

        @JvmStatic
        fun acquireLowPriorityBackgroundEncoding() {
            instancedForceLowPriority.incrementAndGet()
        }

        @JvmStatic
        fun releaseLowPriorityBackgroundEncoding() {
            instancedForceLowPriority.decrementAndGet()
        }

        @JvmStatic
        fun acquireBackgroundEncoding() {
            backgroundTaskCount.incrementAndGet()
        }

        @JvmStatic
        fun backgroundEncodingIsRunning(): Boolean {
            return backgroundTaskCount.get() > 0
        }

        @JvmStatic
        fun releaseBackgroundEncoding() {
            backgroundTaskCount.decrementAndGet()
        }
    }
    //</editor-fold>
}
