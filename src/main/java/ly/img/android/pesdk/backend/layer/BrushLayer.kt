package ly.img.android.pesdk.backend.layer

import android.graphics.Rect
import android.opengl.GLES20
import android.view.MotionEvent
import android.widget.Toast
import app.AppContext
import brush.PaintChunkDrawer
import geometry.PooledMatrix
import geometry.PooledRectF
import geometry.RectFactory
import gl.GlHelper
import kotlin.math.roundToInt
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.canvas.GlScissor
import ly.img.android.opengl.canvas.GlShapeConstants
import ly.img.android.pesdk.backend.layer.base.GlDrawLayerBase
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.PooledTouchEvent
import ly.img.android.pesdk.utils.RelativeContext
import brush.PaintChunk
import brush.Painting
import programs.GlProgramShapeDraw
import render.RenderRequest
import strings.ToastStrings
import textures.GlTexture
import textures.RoxResult

/**
 * The brush layer draws the [PaintChunk]s of a [Painting] on top of the image.
 * The chunks are rendered into frame buffer textures which are then drawn onto the image.
 */
open class BrushLayer(stateHandler: StateHandler, private val brushSettings: BrushSettings) : GlDrawLayerBase(stateHandler), Painting.Listener {
    // Cached models
    private val transformSettings: TransformSettings by lazy { this.stateHandler.getStateModel(TransformSettings::class.java) }

    /**
     * The [Painting] that contains all the information to the current brush layer
     */
    protected val painting: Painting
        get() = brushSettings.painting

    /**
     * The image [Rect] of the source bitmap where the [BrushLayer] should draw on.
     */
    private val imageRect = RectFactory[0, 0, 0, 0]

    // -- Layer Size values -------------------------------------------------------------------------------------------------------------------
    private var lastWidth = -1
    private var lastHeight = -1
    private var alignPadding = 0
    // -- Layer Size values END

    /**
     * Maps the image rect into the frame buffer size.
     */
    private lateinit var relativeBufferContext: RelativeContext

    /**
     * A frame buffer that contains all the drawn [PaintChunk]s of the current [Painting]
     */
    private lateinit var frameBufferTexture: RoxResult

    /**
     * A frame buffer that contains the current [PaintChunk]s of the current [Painting] which is
     * in progress to draw.
     */
    private lateinit var chunkBufferTexture: RoxResult

    // -- Shapes and Scissors -----------------------------------------------------------------------------------------------------------

    private lateinit var shapeDrawProgram: GlProgramShapeDraw

    /**
     * A shape that will be used to draw the image
     */
    private lateinit var imageShape: GlRect

    /**
     * A shape used to draw the chunk buffer into the frame buffer
     */
    private lateinit var stageShape: GlShapeConstants

    /**
     * The [GlScissor] for the drawing area of this layer.
     */
    private lateinit var glDrawScissor: GlScissor

    /**
     * The [GlScissor] for the display.
     */
    private lateinit var glDisplayScissor: GlScissor

    // -- Shapes and Scissors END ----------------------------------------------------------------------------------------------------------

    private lateinit var paintChunkDrawer: PaintChunkDrawer

    /**
     * This variable counts the budget consumed by the drawing of chunks.
     */
    private var consumedBudget = 0
    /**
     * The relative progress of the chunk that is currently drawn
     */
    private var chunkProgress = 0f

    /**
     * Index of the next [PaintChunk] to draw
     */
    private var paintChunkIndex = 0

    private var needsRedraw = true

    private var setupDone = false

    private var toastShown = false

    private var isDragging = false
    private var lastChunkIndex: Int

    /**
     * Helper counter that set the remaining budget time for the [PaintChunkDrawer]
     */
    private val remainingBudget = intArrayOf(chunkBudget)

    /**
     * The size is read under the list lock so it matches what concurrent writers see; unlock
     * always follows.
     */
    init {
        painting.paintChunks.lock()
        lastChunkIndex = painting.paintChunks.size - 1
        painting.paintChunks.unlock()
    }

    /**
     * This method resizes the frame buffer size of the painting Layer.
     * The size depends on the initial bitmap size of the drawing.
     * It might not exceed the maximum OpenGL texture size.
     */
    private fun resizeBuffers(): Boolean {
        // The same image size as the last call keeps both buffers; returning false tells the
        // caller no redraw is forced by a resize.
        if (lastWidth == imageRect.width() && lastHeight == imageRect.height()) {
            return false
        }
        lastWidth = imageRect.width()
        lastHeight = imageRect.height()

        // The ratio comes from the image size, so clamping one side keeps the aspect. Example:
        // 8000×4000 with a 4096 limit gives 4096×2048.
        val imageRatio = imageRect.width().toFloat() / imageRect.height()

        var textureWidth = imageRect.width()
        var textureHeight = imageRect.height()
        if (textureWidth > GlTexture.maxSize) {
            textureWidth = GlTexture.maxSize.coerceAtMost(4096)
            textureHeight = (textureWidth / imageRatio).roundToInt()
        }
        // Height is checked after width because the height derived from a clamped width can still
        // be too big. Example: 3000×9000 with a 4096 limit gives 1365×4096.
        if (textureHeight > GlTexture.maxSize) {
            textureHeight = GlTexture.maxSize.coerceAtMost(4096)
            textureWidth = (textureHeight * imageRatio).roundToInt()
        }

        // The buffer rect is the image rect scaled by the same factor as the texture, so
        // image-relative chunk coordinates land on buffer pixels.
        val rect = PooledRectF.obtain(imageRect)
        rect.scale(textureWidth.toFloat() / imageRect.width())
        val bufferRect = rect.toRect()
        rect.recycle()

        relativeBufferContext = RelativeContext(bufferRect)

        // The first call allocates; later calls resize in place. Both buffers always share one
        // size so the chunk buffer composites 1:1 onto the frame buffer.
        if (!this::frameBufferTexture.isInitialized) {
            frameBufferTexture = RoxResult(textureWidth, textureHeight)
            frameBufferTexture.setTexParameters(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)

            chunkBufferTexture = RoxResult(textureWidth, textureHeight)
            chunkBufferTexture.setTexParameters(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)
        } else {
            frameBufferTexture.resize(textureWidth, textureHeight)
            chunkBufferTexture.resize(textureWidth, textureHeight)
        }
        return true
    }

    override fun onPaintChanged(painting: Painting) {
        render()
    }

    override fun onChunkListChanged(painting: Painting) {
        val paintChunks = painting.paintChunks
        paintChunks.lock()
        // If the list shrank to or below the next index, chunks already in the frame buffer may be
        // gone, so a full redraw is needed.
        val size = try {
            paintChunks.size
        } finally {
            paintChunks.unlock()
        }
        if (size <= paintChunkIndex) {
            needsRedraw = true
        }
        render()
    }

    override fun onChunkAdded(painting: Painting, newChunk: PaintChunk) {
        render()
    }

    override fun onChunkRemoved(painting: Painting, removedChunk: PaintChunk) {
        // The frame buffer still holds the removed chunk's pixels, so removal always forces a full
        // redraw.
        needsRedraw = true
        render()
    }

    /**
     * Any two instances of the same runtime class compare equal, whatever their state.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && javaClass == other.javaClass
    }

    override fun glSetup(): Boolean {
        // Buffer sizes derive from the image rect, so setup waits until a non-empty rect is set.
        if (imageRect.isEmpty) return false
        needsRedraw = true
        paintChunkIndex = 0
        glDrawScissor = GlScissor()
        glDisplayScissor = GlScissor()
        shapeDrawProgram = GlProgramShapeDraw()
        alignPadding = (8 - imageRect.width() % 8) % 8
        resizeBuffers()
        val alignedWidth = imageRect.width()
        // Width rounded up to a multiple of 8, divided by the width. Example: 1001 gives 1008 /
        // 1001 ≈ 1.007; 1000 gives 1.0.
        val scaleXUv = (alignedWidth + (8 - alignedWidth % 8) % 8).toFloat() / imageRect.width()
        val defaultUv = floatArrayOf(0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f)
        GlShapeConstants.setUvScale(defaultUv, 1f, 1f)
        // permanentMatrix is shared by all instances, so each setup overwrites it for every brush
        // layer.
        permanentMatrix.setPolyToPoly(floatArrayOf(0f, 0f, 0f, 1f, scaleXUv, 0f, scaleXUv, 1f), 0, defaultUv, 0, 4)
        paintChunkDrawer = PaintChunkDrawer()
        paintChunkDrawer.setup()

        imageShape = GlRect(false)
        stageShape = GlShapeConstants(true)
        setupDone = true
        return true
    }

    /**
     * Call this if the current drawing got changed an should redraw
     */
    protected fun markDirty() {
        needsRedraw = true
    }

    open fun refreshPainting() {
        painting.run {
            if (prepareStroke()) {
                onChunkListChanged(painting)
            }
        }
    }

    open fun requestRender() {
        render()
    }

    override fun onAttachedToUI(stateHandler: StateHandler) {
        super.onAttachedToUI(stateHandler)
        painting.addListener(this)
    }

    override fun onDetachedFromUI(stateHandler: StateHandler) {
        painting.removeListener(this)
        super.onDetachedFromUI(stateHandler)
    }

    override fun onDrawLayer(requested: RenderRequest) {
        // A resized buffer no longer matches its chunks, so a resize also forces a full redraw.
        needsRedraw = needsRedraw || resizeBuffers()
        glDrawScissor.begin()

        // The lock is held for the whole pass so size checks and indexing see the same list; the
        // outer finally always releases it.
        val paintChunks = painting.paintChunks.lock()
        var incomplete = false
        try {
            if (needsRedraw) {
                chunkProgress = 0f
                try {
                    frameBufferTexture.beginDraw(true, 0)
                    paintChunkIndex = paintChunkIndex.coerceAtMost(paintChunks.size - 1)
                    while (paintChunkIndex > 0) {
                        paintChunkIndex--
                    }
                    paintChunkIndex = paintChunkIndex.coerceAtLeast(0)
                    needsRedraw = false
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    frameBufferTexture.endDraw()
                }
            }

            // Refilled every frame; drawChunk lowers it, and a negative value means the chunk did
            // not finish within this frame.
            remainingBudget[0] = chunkBudget

            // Draw only a portion of the dirty rect
            // OpenGl takes some time, the shorter we draw each frame the higher the fps.
            while (paintChunkIndex < paintChunks.size) {
                val chunk = paintChunks[paintChunkIndex]
                paintChunkDrawer.prepare(chunk, relativeBufferContext)

                // The chunk buffer starts fresh only for a new chunk; a chunk split across frames
                // keeps drawing onto its partial content.
                chunkBufferTexture.beginDraw(chunkProgress == 0f)
                chunkProgress = paintChunkDrawer.drawChunk(permanentMatrix, chunkProgress, remainingBudget)

                // On budget exhaustion or the last chunk the loop stops without merging the chunk
                // buffer, and chunkProgress keeps its value for the next frame.
                if (remainingBudget[0] < 0 || paintChunkIndex >= (paintChunks.size - 1)) {
                    // Overspend is counted too. Example: remaining -200 adds 5200.
                    consumedBudget += (chunkBudget - remainingBudget[0])
                    incomplete = remainingBudget[0] < 0
                    chunkBufferTexture.endDraw()
                    break
                } else {
                    chunkProgress = 0f
                    paintChunkIndex++
                }
                consumedBudget += (chunkBudget - remainingBudget[0])
                chunkBufferTexture.endDraw()

                // A finished, non-last chunk is merged onto the existing frame buffer content
                // without clearing it.
                try {
                    frameBufferTexture.beginDraw(false, 0)
                    stageShape.useProgram(paintChunkDrawer.programFor(chunkBufferTexture))
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                    stageShape.unbind()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    frameBufferTexture.endDraw()
                }
            }

            val imageTargetRect = PooledRectF.obtain(imageRect)
            imageTargetRect.right += alignPadding
            imageShape.fillRect(imageTargetRect, requested.cropRect, requested.outputRect)
            imageTargetRect.recycle()

            val renderRect = transformSettings.toRenderRect(requested.cropRect)
            glDisplayScissor.set(renderRect, requested.outputRect)
            renderRect.recycle()
            glDisplayScissor.begin()
            GlHelper.resetState()

            imageShape.useProgram(shapeDrawProgram)
            shapeDrawProgram.setTexture(frameBufferTexture)
            imageShape.draw()
            imageShape.unbind()

            // The infos and current stage should be draw after the image
            val drawDone = chunkProgress == 0f
            if (!drawDone) {
                imageShape.useProgram(paintChunkDrawer.programFor(chunkBufferTexture))
                imageShape.draw()
                imageShape.unbind()
            }

            glDisplayScissor.end()
        } finally {
            paintChunks.unlock()
        }

        // Another frame is requested after the lock is released so the rest of the chunk is drawn
        // in later passes.
        if (incomplete) {
            // Continue drawing chunks if incomplete
            flagAsIncomplete()
            render()
        }
        glDrawScissor.end()
    }

    //region Paint related drawing

    override fun onMotionEvent(event: PooledTouchEvent) {
        // Only the top brush layer reacts to touches.
        if (!brushSettings.isTopLayer) {
            return
        }
        // A consumed event starts a new stroke; the toast appears once per refusal and is reset by
        // the next accepted stroke.
        if (event.isConsumed) {
            if (!canPaint()) {
                if (!toastShown) {
                    Toast.makeText(AppContext.getContext(), ToastStrings.paintingUnavailable, Toast.LENGTH_SHORT).show()
                    toastShown = true
                }
                return
            }

            toastShown = false
            painting.prepareStroke()
            painting.startStroke(brushSettings.getBrushParams())
            isDragging = true
        }

        // Points are added only while a stroke is active.
        if (!toastShown && isDragging) {
            // Map touch points into the image context
            val touchPoints = event.getDiffPoint(touchPointBuffer)
            // relativeImageContext is set in setImageRect, which must run before any touch reaches
            // here.
            val imagePoints = relativeImageContext.transformPoints(touchPoints)
            painting.addStrokePoint(imagePoints)

            if (event.actionMasked == MotionEvent.ACTION_UP) {
                // A render is requested only when endStroke reports true.
                if (painting.endStroke()) {
                    requestRender()
                }
                isDragging = false
            }
            render()
        }
    }

    override fun onWorldTransformationChanged(showState: EditorShowState) {
        super.onWorldTransformationChanged(showState)
    }

    private lateinit var relativeImageContext: RelativeContext

    private val touchPointBuffer = floatArrayOf(0f, 0f)

    override fun setImageRect(rect: Rect) {
        relativeImageContext = RelativeContext(rect)
        imageRect.set(rect)
        render()
    }
    //endregion

    private fun canPaint(): Boolean {
        return true
    }

    override fun isRelativeToCrop(): Boolean = false

    companion object {
        /**
         * The budget used to draw chunks in one pass.
         * If a chunk can not be drawn within this budget,
         * the drawing is split into multiple passes.
         */
        private var chunkBudget = 5000

        private val permanentMatrix = PooledMatrix.permanent()
    }
}
