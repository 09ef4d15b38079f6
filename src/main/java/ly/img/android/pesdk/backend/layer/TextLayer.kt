package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import ly.img.android.pesdk.backend.model.config.TextStickerConfig
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.PooledTouchEvent
import render.RenderRequest
import textures.MaskTexture
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * A text on the image, drawn in its font, colours and alignment. Its centre is kept relative to
 * the image and its text size relative to the image's smaller side; touches move, turn and scale
 * it.
 */
open class TextLayer(stateHandler: StateHandler, private val settings: TextLayerSettings) : TimedLayer(stateHandler, settings) {

  private val texture = MaskTexture()
  private val placement = SpritePlacement()
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
  private var drawnKey: List<Any?>? = null
  private var gestureTextSize = 0.0
  private var gestureWidth = 0.0

  private val imageRect: Rect
    get() = showState.getImageRect()

  override fun glSetup(): Boolean = true

  private val textSizeInPixels: Float
    get() = (settings.getStickerTextSize() * min(imageRect.width(), imageRect.height())).toFloat()

  /** Places the text from its settings and lays it out in its paint. */
  private fun updatePlacement(): List<String> {
    val config: TextStickerConfig = settings.stickerConfig
    paint.typeface = config.font.typeface
    paint.textSize = max(textSizeInPixels, 1f)
    paint.textAlign = config.alignment
    val lines = config.text.split('\n')
    val width = settings.getStickerWidth()
    placement.width = if (width > 0) (width * min(imageRect.width(), imageRect.height())).toFloat() else lines.maxOf { paint.measureText(it) }
    placement.height = lines.size * paint.fontSpacing
    placement.centerX = (settings.getNormalizedX() * imageRect.width()).toFloat()
    placement.centerY = (settings.getNormalizedY() * imageRect.height()).toFloat()
    placement.rotation = settings.getRotation()
    placement.isMirrored = settings.isHorizontalMirrored()
    return lines
  }

  /** Draws the text into the texture when it or its look changed. */
  private fun updateTexture(lines: List<String>) {
    val config = settings.stickerConfig
    val key = listOf(config.text, config.font, config.alignment, config.foregroundColor, config.backgroundColor, paint.textSize, placement.width)
    if (key == drawnKey) return
    drawnKey = key
    val bitmap = Bitmap.createBitmap(max(ceil(placement.width).toInt(), 1), max(ceil(placement.height).toInt(), 1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(config.backgroundColor)
    paint.color = config.foregroundColor
    val x = when (config.alignment) {
      Paint.Align.LEFT -> 0f
      Paint.Align.RIGHT -> placement.width
      else -> placement.width / 2
    }
    lines.forEachIndexed { i, line -> canvas.drawText(line, x, i * paint.fontSpacing - paint.ascent(), paint) }
    texture.setBitmap(bitmap)
  }

  override fun onDrawLayer(requested: RenderRequest) {
    val lines = updatePlacement()
    updateTexture(lines)
    placement.draw(texture, requested)
  }

  override fun doRespondOnClick(event: PooledTouchEvent): Boolean {
    updatePlacement()
    return placement.contains(event)
  }

  override fun onMotionEvent(event: PooledTouchEvent) {
    if (!isMovable()) return
    if (event.isConsumed) {
      updatePlacement()
      placement.startGesture()
      gestureTextSize = settings.getStickerTextSize()
      gestureWidth = settings.getStickerWidth()
    } else {
      val diff = event.getDiff()
      val scale = placement.applyGesture(diff)
      diff.recycle()
      settings.updateStickerSize(
          (placement.centerX / max(imageRect.width(), 1)).toDouble(),
          (placement.centerY / max(imageRect.height(), 1)).toDouble(),
          placement.rotation,
          gestureTextSize * scale,
          gestureWidth * scale
      )
    }
    render()
  }

  override fun setImageRect(rect: Rect) {
    render()
  }

  override fun isRelativeToCrop(): Boolean = false

  companion object {
    /**
     * True lets the text tool take every character typed, without the filter of the characters a
     * text layer can't draw.
     */
    @JvmField
    var skipInputFilter = false
  }
}
