package ly.img.android.pesdk.backend.views.abstracts

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import kotlin.reflect.KProperty
import ly.img.android.opengl.canvas.GlThreadUtils
import ly.img.android.opengl.egl.GlContext
import textures.RoxResult

/**
 * A view that draws its frames on the GL thread into its surface.
 */
abstract class GlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

  /** The frame shown on screen. */
  protected val surface = RoxResult()

  /** The GL context the view draws with. */
  val glContext = GlContext(this)

  @Volatile
  private var renderPending = false

  /**
   * A GL object, created on first use on the GL thread.
   */
  class GlObjectDelegate<T>(private val initializer: () -> T) {
    private var value: Any? = Uninitialized

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
      if (value === Uninitialized) value = initializer()
      return value as T
    }

    private object Uninitialized
  }

  /** Draws one frame into the bound surface; runs on the GL thread. */
  abstract fun drawFrame()

  open fun shouldRenderContinuously(): Boolean = false

  fun shouldRedraw(): Boolean = shouldRenderContinuously() && isAttachedToWindow

  /**
   * Draws a new frame on the GL thread, on a cleared surface, and shows it. Requests made before
   * that frame starts are drawn by it.
   */
  fun requestRender() {
    if (renderPending || width <= 0 || height <= 0) return
    renderPending = true
    GlThreadUtils.runOnGlThread(Runnable {
      renderPending = false
      synchronized(surface) {
        surface.resize(width, height)
        surface.beginDraw(true)
        try {
          drawFrame()
        } finally {
          surface.endDraw()
        }
      }
      postInvalidate()
    })
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    requestRender()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    synchronized(surface) {
      surface.pixels?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }
  }
}
