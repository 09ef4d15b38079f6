// Stand-in for the GL renderer's scissor test: clips the bound frame buffer's Canvas between begin and end.
package ly.img.android.opengl.canvas

import android.graphics.Canvas
import android.graphics.RectF
import textures.RoxResult

class GlScissor {
  private val rect = RectF()
  private val outputRect = RectF()
  private var isSet = false
  private var canvas: Canvas? = null
  private var saveCount = -1

  /** Clips to [rect], given in the coordinates of [outputRect], the region the frame buffer covers. */
  fun set(rect: RectF, outputRect: RectF): GlScissor {
    this.rect.set(rect)
    this.outputRect.set(outputRect)
    isSet = true
    return this
  }

  fun begin() {
    end()
    val target = RoxResult.current ?: return
    val canvas = target.canvas ?: return
    if (!isSet) return
    val scaleX = target.width / outputRect.width()
    val scaleY = target.height / outputRect.height()
    saveCount = canvas.save()
    canvas.clipRect(
      (rect.left - outputRect.left) * scaleX, (rect.top - outputRect.top) * scaleY,
      (rect.right - outputRect.left) * scaleX, (rect.bottom - outputRect.top) * scaleY
    )
    this.canvas = canvas
  }

  fun end() {
    canvas?.restoreToCount(saveCount)
    canvas = null
  }
}
