/*
 * Draws the overlay bitmap over the image rect. GlRect maps it through the request's crop and
 * output rects, and GlProgramShapeDraw samples the MaskTexture. glSetup loads the bitmap, and
 * refreshBackdrop and refreshBlending both end in render, the latter doing nothing else.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Rect
import android.graphics.RectF
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.pesdk.backend.layer.base.GlDrawLayerBase
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.PooledTouchEvent
import programs.GlProgramShapeDraw
import render.RenderRequest
import textures.MaskTexture

/**
 * The overlay image, laid over the whole image. Its blend mode and intensity are shader effects of
 * the renderer.
 */
class OverlayLayer(stateHandler: StateHandler, private val settings: OverlaySettings) : GlDrawLayerBase(stateHandler) {

  private val texture = MaskTexture()
  private val shape = GlRect()
  private val program = GlProgramShapeDraw()

  @Volatile
  private var hasBackdrop = false

  override fun glSetup(): Boolean {
    refreshBackdrop()
    return true
  }

  /** Loads the overlay's image. */
  fun refreshBackdrop() {
    val bitmap = settings.overlayAsset.overlaySource?.bitmap
    if (bitmap != null) texture.setBitmap(bitmap)
    // The flag follows the latest load. A null bitmap hides the overlay, while the texture
    // uploaded earlier stays set.
    hasBackdrop = bitmap != null
    render()
  }

  fun refreshBlending() {
    render()
  }

  override fun onDrawLayer(requested: RenderRequest) {
    if (!hasBackdrop) return
    // A new RectF is built from the current image rect on each draw.
    shape.fillRect(RectF(showState.getImageRect()), requested.cropRect, requested.outputRect)
    program.texture = texture
    shape.useProgram(program)
    shape.draw()
    shape.unbind()
  }

  override fun setImageRect(rect: Rect) {
    render()
  }

  override fun onMotionEvent(event: PooledTouchEvent) {}

  override fun isRelativeToCrop(): Boolean = false
}
