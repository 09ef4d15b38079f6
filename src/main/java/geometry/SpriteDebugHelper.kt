package geometry

import ly.img.android.pesdk.utils.DebugLog

/**
 * Collects the rects of a drawing step and logs them, to follow where things are drawn.
 * [recycle] releases the pooled rects it collected and hands the helper back.
 */
class SpriteDebugHelper private constructor() {
  val rects = ArrayList<Any>()

  fun showRect(rect: Any) {
    DebugLog.log("SpriteDebugHelper", rect.toString())
  }

  fun recycle() {
    rects.forEach { (it as? PooledRectF)?.recycle() }
    rects.clear()
    synchronized(pool) { pool.addLast(this) }
  }

  companion object {
    private val pool = ArrayDeque<SpriteDebugHelper>()

    @JvmStatic
    fun getInstance(): SpriteDebugHelper = synchronized(pool) { pool.removeLastOrNull() } ?: SpriteDebugHelper()
  }
}
