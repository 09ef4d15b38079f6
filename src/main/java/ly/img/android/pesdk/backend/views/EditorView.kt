package ly.img.android.pesdk.backend.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import geometry.PooledRectF
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.canvas.GlScissor
import ly.img.android.pesdk.backend.layer.base.Layer
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxRenderer
import ly.img.android.pesdk.backend.views.abstracts.GlView
import ly.img.android.pesdk.utils.PooledTouchEvent
import programs.GlProgramShapeDraw

/**
 * The editor's view of the image: it shows the rendered preview, draws the layers' user interface
 * over it and hands touches to the selected layer, in image coordinates.
 */
open class EditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : GlView(context, attrs, defStyle) {

  val stateHandler: StateHandler = StateHandler.findInViewContext(context)
  private val showState = stateHandler[EditorShowState::class.java]
  private val layerList = stateHandler[LayerListSettings::class.java]

  private val previewShape by GlView.GlObjectDelegate { GlRect() }
  private val cropScissor by GlView.GlObjectDelegate { GlScissor() }
  private val previewProgram by GlView.GlObjectDelegate { GlProgramShapeDraw() }
  private val renderer by GlView.GlObjectDelegate {
    RoxRenderer(stateHandler, false).also { it.setOperations(*stateHandler[EditorSaveState::class].operationClasses()) }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    showState.editorView = this
    stateHandler.register(this)
    stateHandler.register(glContext)
  }

  override fun onDetachedFromWindow() {
    stateHandler.unregister(glContext)
    stateHandler.unregister(this)
    if (showState.editorView === this) showState.editorView = null
    super.onDetachedFromWindow()
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    showState.setCropRect(0, 0, w, h)
    super.onSizeChanged(w, h, oldw, oldh)
  }

  /**
   * Renders the image through the operations, which also run an export, and shows the preview: the
   * crop's part only, as the export, unless the transform tool shows the whole image.
   */
  override fun drawFrame() {
    renderer.render(true)
    showState.previewTexture?.let {
      if (!showState.isImageBorderVisible()) {
        val cropToScreen = showState.obtainCropToScreenTransformation()
        val crop = stateHandler[TransformSettings::class.java].getCropRect(PooledRectF.obtain(), cropToScreen)
        cropScissor.set(crop, RectF(0f, 0f, width.toFloat(), height.toFloat())).begin()
        crop.recycle()
        cropToScreen.recycle()
      }
      previewProgram.texture = it
      previewShape.useProgram(previewProgram)
      previewShape.draw()
      previewShape.unbind()
      cropScissor.end()
    }
  }

  /**
   * Hands the colour pipette the shown pixels around its position, once after each move.
   */
  private fun samplePipette() {
    val pipette = layerList.selectedLayer as? ColorPipetteState ?: return
    if (!pipette.hasPosition() || !pipette.consumeReset()) return
    val pixels = surface.pixels ?: return
    val size = PIPETTE_SAMPLE_SIZE
    val x = pipette.posX.toInt().coerceIn(0, pixels.width - 1)
    val y = pipette.posY.toInt().coerceIn(0, pixels.height - 1)
    val data = IntArray(size * size)
    for (row in 0 until size) {
      for (column in 0 until size) {
        data[row * size + column] = pixels.getPixel(
            (x + column - size / 2).coerceIn(0, pixels.width - 1),
            (y + row - size / 2).coerceIn(0, pixels.height - 1)
        )
      }
    }
    pipette.updateBitmap(data, size, size)
    pipette.applyCenterColor()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    synchronized(surface) { samplePipette() }
    layerList.acquireReadLock()
    try {
      for (layerSettings in layerList.layerSettingsList) drawUi(layerSettings.currentLayer, canvas)
    } finally {
      layerList.releaseReadLock()
    }
    layerList.selectedLayer?.takeIf { it.isUiState }?.let { drawUi(it.currentLayer, canvas) }
  }

  private fun drawUi(layer: Layer?, canvas: Canvas) {
    if (layer is LayerView && layer.willDrawUi) layer.onDrawUI(canvas)
  }

  /**
   * A tap selects the layer under it; the selected layer gets the gesture, in image coordinates. A
   * cancelled gesture is reported instead.
   */
  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    if (event.actionMasked == MotionEvent.ACTION_CANCEL) {
      showState.notifyLayerEventCanceled()
      return true
    }
    val screenToImage = showState.getImageToScreenUITransformation()
    screenToImage.invert(screenToImage)
    val touchEvent = PooledTouchEvent.obtainWithMatrix(event, screenToImage)
    screenToImage.recycle()

    // A layer that the tap selects gets no part of the tap: its gesture did not start with it.
    if (!(touchEvent.isTapDetected && selectTappedLayer(touchEvent))) layerList.selectedLayer?.layer?.onMotionEvent(touchEvent)
    if (touchEvent.isPointerUp) {
      showState.notifyLayerTouchEnd()
      if (touchEvent.wasPreviousTap()) showState.notifyLayerDoubleTapped()
    }
    touchEvent.recycle()
    invalidate()
    return true
  }

  /** @return true if the tap selected another layer */
  private fun selectTappedLayer(touchEvent: PooledTouchEvent): Boolean {
    if (layerList.selectedLayer?.isUiState == true) return false
    var tapped: ly.img.android.pesdk.backend.model.state.AbsLayerSettings? = null
    layerList.acquireReadLock()
    try {
      for (layerSettings in layerList.layerSettingsList) {
        val layer = layerSettings.currentLayer
        if (layer != null && layer.isSelectable && layer.doRespondOnClick(touchEvent)) tapped = layerSettings
      }
    } finally {
      layerList.releaseReadLock()
    }
    val previous = layerList.selected
    if (tapped != null) layerList.selectLayer(tapped)
    return tapped != null && tapped !== previous
  }

  companion object {
    /** The side, in pixels, of the square the pipette samples. */
    const val PIPETTE_SAMPLE_SIZE = 9
  }
}
