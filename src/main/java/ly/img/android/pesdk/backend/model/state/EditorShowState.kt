package ly.img.android.pesdk.backend.model.state

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import geometry.PooledMatrix
import geometry.PooledRectF
import ly.img.android.opengl.egl.GlContext
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.views.abstracts.GlView
import textures.GlTexture

/**
 * How the image is shown: the image and the editor's view, and the transformation from the image
 * to the screen. The crop, in crop space (see [TransformSettings]), is scaled and moved onto the
 * screen.
 */
class EditorShowState : ImglyState() {

  /** The source image, in image coordinates. */
  private val imageRect = Rect()

  /** The editor's view, in screen coordinates; the image is shown in it. */
  val cropRect = Rect()

  private val cropToScreen = Matrix()

  /** Scale from crop space to the screen. */
  var scale = 1f
    private set

  /** The editor view that shows the image and the layers. */
  var editorView: GlView? = null

  /** The rendered preview, if the renderer keeps one. */
  var previewTexture: GlTexture? = null

  var isPreviewOnly = false
  var isPreviewInProgress = false

  /** Render flags, see [isFlagSet]. */
  var flags = 0

  /** Which layer state the preview shows, set by the activated layer. */
  var stateIndex = 0
    private set

  private val transformSettings by lazy { getStateModel(TransformSettings::class.java) }

  enum class Bounds {
    /** The part of the image visible on the screen. */
    VISIBLE_IMAGE
  }

  fun getImageRect(): Rect = imageRect

  fun setImageRect(rect: Rect) {
    if (imageRect == rect) return
    imageRect.set(rect)
    markChanged("EditorShowState.IMAGE_RECT")
    zoomToCrop()
  }

  /** The stage is the whole image, in image coordinates. */
  fun getStageRect(): Rect = Rect(imageRect)

  val stageWidth: Int
    get() = imageRect.width()

  val stageHeight: Int
    get() = imageRect.height()

  /** The part of the view the image may fill. */
  fun getVisibleStage(): Rect = Rect(cropRect)

  /** Sets the editor's view, in screen coordinates. */
  fun setCropRect(left: Int, top: Int, right: Int, bottom: Int) {
    val wasReady = isReady()
    cropRect.set(left, top, right, bottom)
    if (!wasReady && isReady()) markChanged("EditorShowState.IS_READY")
    zoomToCrop()
  }

  /** True once the editor's view has a size. */
  fun isReady() = cropRect.width() > 0 && cropRect.height() > 0

  private fun zoomToCrop() {
    if (imageRect.isEmpty || !isReady()) return
    val crop = transformSettings.obtainCropRect()
    zoomToRect(crop, getVisibleStage(), true)
    crop.recycle()
  }

  /**
   * Scales and moves the image so [rect], in crop space, fills [area] on the screen and is centred
   * in it.
   */
  fun zoomToRect(rect: RectF, area: Rect, committed: Boolean) {
    if (rect.width() <= 0 || rect.height() <= 0) return
    scale = minOf(area.width() / rect.width(), area.height() / rect.height())
    cropToScreen.setScale(scale, scale)
    cropToScreen.postTranslate(area.exactCenterX() - rect.centerX() * scale, area.exactCenterY() - rect.centerY() * scale)
    markChanged("EditorShowState.TRANSFORMATION")
  }

  /**
   * Shows the image at [scale], with [imagePoint], in image coordinates, at [screenPoint].
   */
  fun setTransformation(scale: Float, imagePoint: FloatArray, screenPoint: FloatArray) {
    val point = imagePoint.copyOf(2)
    val naturalToCrop = transformSettings.obtainCropToNaturalMatrix().also { it.invert(it) }
    naturalToCrop.mapPoints(point)
    naturalToCrop.recycle()
    this.scale = scale
    cropToScreen.setScale(scale, scale)
    cropToScreen.postTranslate(screenPoint[0] - point[0] * scale, screenPoint[1] - point[1] * scale)
    markChanged("EditorShowState.TRANSFORMATION")
  }

  /** The matrix from crop space to the screen; recycle it. */
  fun obtainCropToScreenTransformation(): PooledMatrix = PooledMatrix.obtain().also { it.set(cropToScreen) }

  /** The matrix from image coordinates to the screen; recycle it. */
  fun getImageToScreenUITransformation(): PooledMatrix {
    val matrix = transformSettings.obtainCropToNaturalMatrix()
    matrix.invert(matrix)
    matrix.postConcat(cropToScreen)
    return matrix
  }

  /**
   * The part of the stage visible on the screen, in the coordinates [matrix] maps the stage to.
   */
  fun getVisibleRect(matrix: Matrix, rect: PooledRectF): PooledRectF {
    rect.set(imageRect)
    matrix.mapRect(rect)
    if (!rect.intersect(RectF(getVisibleStage()))) rect.setEmpty()
    return rect
  }

  /** Writes the [bounds], in screen coordinates, into [rect]. */
  fun put(bounds: Bounds, rect: RectF): RectF {
    when (bounds) {
      Bounds.VISIBLE_IMAGE -> {
        val matrix = getImageToScreenUITransformation()
        val visible = getVisibleRect(matrix, PooledRectF.obtain())
        rect.set(visible)
        visible.recycle()
        matrix.recycle()
      }
    }
    return rect
  }

  fun isImageBorderVisible() = transformSettings.isToolActive

  fun isFlagSet(flag: Int) = flags and flag != 0

  fun setStateIndex(index: Int) {
    stateIndex = index
    markChanged("EditorShowState.PREVIEW_DIRTY")
  }

  /** Asks for a new preview frame. */
  fun requestRender() {
    markChanged("EditorShowState.PREVIEW_DIRTY")
    editorView?.requestRender()
  }

  /** Asks the view to draw the layers' user interface again. */
  fun postInvalidate() {
    editorView?.postInvalidate()
  }

  /** The GL context the preview is drawn with; null when rendering without a view. */
  fun getGlContext(): GlContext? = editorView?.glContext

  /** A loaded source's size is the image's. */
  fun onSourceInfo(loadState: LoadState) {
    val size = loadState.sourceSize
    setImageRect(Rect(0, 0, size.width, size.height))
  }

  /** A new turn, flip or crop moves the image on the screen. */
  fun onTransformChanged() = markChanged("EditorShowState.TRANSFORMATION")

  fun notifyLayerTouchEnd() = markChanged("EditorShowState.LAYER_TOUCH_END")

  fun notifyLayerDoubleTapped() = markChanged("EditorShowState.LAYER_DOUBLE_TAPPED")

  fun notifyLayerEventCanceled() = markChanged("EditorShowState.CANCELED_LAYER_EVENT")

  companion object {
    const val OVERLAY_LAYER_INDEX = 3
  }
}
