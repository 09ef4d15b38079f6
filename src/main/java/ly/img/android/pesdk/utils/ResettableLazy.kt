package ly.img.android.pesdk.utils

import kotlin.reflect.KProperty

/**
 * A lazy value that can be dropped and made again. [reset] hands the old value to [onReset];
 * the next read runs [initializer] anew. With [resetIf], a read first drops a value it holds true
 * for.
 */
class ResettableLazy<T>(
    private val resetIf: ((T) -> Boolean)? = null,
    private val onReset: ((T) -> Unit)? = null,
    private val initializer: () -> T
) {
  private val lock = Any()
  private var initialized = false
  private var current: T? = null

  val value: T
    get() = synchronized(lock) {
      @Suppress("UNCHECKED_CAST")
      if (initialized && resetIf?.invoke(current as T) == true) reset()
      if (!initialized) {
        current = initializer()
        initialized = true
      }
      @Suppress("UNCHECKED_CAST")
      current as T
    }

  fun isInitialized() = synchronized(lock) { initialized }

  fun valueOrNull(): T? = synchronized(lock) { current }

  operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value

  /**
   * Drops the value, if one was made; [onDestroy] gets it after [onReset].
   */
  fun reset(onDestroy: ((T) -> Unit)? = null) {
    val old = synchronized(lock) {
      if (!initialized) return
      initialized = false
      current.also { current = null }
    }
    @Suppress("UNCHECKED_CAST")
    onReset?.invoke(old as T)
    onDestroy?.invoke(old as T)
  }
}
