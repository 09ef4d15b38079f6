// Stand-in for the GL renderer's pooled render request: a copy of a request that operations may change.
package render

import android.graphics.RectF

class PooledRenderRequest private constructor() : RenderRequest() {
  var isCached = true

  /** The part of the image asked for. */
  var rect: RectF
    get() = cropRect
    set(value) = cropRect.set(value)

  fun recycle() {
    synchronized(pool) { pool.addLast(this) }
  }

  companion object {
    private val pool = java.util.ArrayDeque<PooledRenderRequest>()

    @JvmStatic
    fun obtain(request: RenderRequest): PooledRenderRequest {
      val pooled = synchronized(pool) { pool.pollLast() } ?: PooledRenderRequest()
      pooled.set(request)
      pooled.isCached = true
      return pooled
    }
  }
}
