/*
 * Loads a sticker bitmap and draws it as a textured quad through SpritePlacement. After GL setup,
 * refresh runs a named task that calls refreshSync. That method reads the config's bitmap, removes
 * its background when the settings ask, uploads it to stickerTexture and records its size, and the
 * task renders only if a bitmap came back. Drawing, tap tests and gesture starts rebuild the
 * placement from the settings in image-rect pixels. Gesture moves write it back as normalized
 * position, rotation and scaled size.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Rect
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.PooledTouchEvent
import ly.img.android.pesdk.utils.ThreadUtils
import render.RenderRequest
import segmentation.Segmentation
import textures.GlTexture
import textures.MaskTexture
import kotlin.math.max
import kotlin.math.min

/**
 * An image sticker on the image. Its centre is kept relative to the image, its larger side
 * relative to the image's smaller side; touches move, turn and scale it.
 */
open class ImageStickerLayer(stateHandler: StateHandler, protected val settings: ImageStickerLayerSettings) : TimedLayer(stateHandler, settings) {

  private val stickerTexture = MaskTexture()

  /**
   * Open so a subclass can draw another texture, while refreshSync still uploads only into
   * stickerTexture.
   */
  open var glTexture: GlTexture = stickerTexture

  var spriteWidth = 0
  var spriteHeight = 0

  /** True while the sticker's image loads. */
  @Volatile
  var isCacheLoading = false

  /** True once the texture holds the sticker's image. */
  @Volatile
  var isInitialTextureRendered = false

  private val placement = SpritePlacement()
  private var gestureSize = 0.0

  private val loadTask = object : ThreadUtils.NamedThreadTask("ImageStickerLoad" + System.identityHashCode(this)) {
    override fun run() {
      if (refreshSync()) render()
    }
  }

  override fun glSetup(): Boolean = true

  override fun afterGlSetupDone() {
    refresh()
  }

  /** Loads the sticker's image in the background. */
  open fun refresh() {
    isCacheLoading = true
    loadTask.start()
  }

  /**
   * Loads the sticker's image now.
   * @return true if it loaded
   */
  open fun refreshSync(): Boolean {
    isCacheLoading = true
    val bitmap = settings.activeStickerConfig.imageSource.bitmap?.let {
      if (settings.removeBackground) Segmentation.removeBackground(it) else it
    }
    // A null bitmap keeps the previous texture, sprite size and isInitialTextureRendered, and the
    // method returns false.
    if (bitmap != null) {
      stickerTexture.setBitmap(bitmap)
      spriteWidth = bitmap.width
      spriteHeight = bitmap.height
      isInitialTextureRendered = true
    }
    isCacheLoading = false
    return bitmap != null
  }

  private val imageRect: Rect
    get() = showState.getImageRect()

  /** Places the sticker from its settings. */
  private fun updatePlacement() {
    val image = imageRect
    val size = (settings.clampedStickerSize * min(image.width(), image.height())).toFloat()
    // Example: clampedStickerSize 0.25 on a 2000x1000 image gives size 250. A 400x200 sprite has
    // aspect 2, so its width is 250 and its height 125, with the larger side taking the size. A
    // zero sprite side falls back to aspect 1, a square.
    val aspect = if (spriteWidth > 0 && spriteHeight > 0) spriteWidth.toFloat() / spriteHeight else 1f
    placement.centerX = (settings.getNormalizedX() * image.width()).toFloat()
    placement.centerY = (settings.getNormalizedY() * image.height()).toFloat()
    placement.rotation = settings.getRotation()
    placement.width = if (aspect >= 1) size else size * aspect
    placement.height = if (aspect >= 1) size / aspect else size
    placement.isMirrored = settings.isHorizontalMirrored()
  }

  override fun onDrawLayer(requested: RenderRequest) {
    if (!isInitialTextureRendered) return
    updatePlacement()
    placement.draw(glTexture, requested)
  }

  override fun doRespondOnClick(event: PooledTouchEvent): Boolean {
    updatePlacement()
    return placement.contains(event)
  }

  override fun onMotionEvent(event: PooledTouchEvent) {
    if (!isMovable()) return
    // A consumed event starts a gesture by capturing the placement and the size at that moment.
    // Later diffs are applied to these start values, so they don't accumulate.
    if (event.isConsumed) {
      updatePlacement()
      placement.startGesture()
      gestureSize = settings.clampedStickerSize
    } else {
      val diff = event.getDiff()
      val scale = placement.applyGesture(diff)
      diff.recycle()
      val image = imageRect
      // Dividing by max(side, 1) keeps an empty image rect from dividing by zero. For example,
      // centreX 500 on a 2000-wide image stores 0.25.
      settings.configurePosition(
          (placement.centerX / max(image.width(), 1)).toDouble(),
          (placement.centerY / max(image.height(), 1)).toDouble(),
          placement.rotation,
          gestureSize * scale
      )
    }
    render()
  }

  override fun onWorldTransformationChanged(showState: EditorShowState) {
    super.onWorldTransformationChanged(showState)
    render()
  }

  override fun setImageRect(rect: Rect) {
    render()
  }

  override fun isRelativeToCrop(): Boolean = false
}
