package pool

/**
 * Keeps up to [capacity] released objects for reuse. [obtain] hands one out, or makes a new one
 * with [factory] when none is free. A [Poolable] is reset when it is released.
 */
open class ObjectPool<T>(private val capacity: Int, private val factory: () -> T) {
  private val free = ArrayDeque<T>()

  open fun obtain(): T = synchronized(free) { free.removeLastOrNull() } ?: factory()

  fun release(obj: T) {
    (obj as? Poolable)?.reset()
    synchronized(free) {
      if (free.size < capacity) free.addLast(obj)
    }
  }

  /**
   * Called from an object's finalizer: an object that was never released goes back to the pool.
   */
  fun onFinalize(obj: T) = release(obj)
}
