package ly.img.android.pesdk.utils

/**
 * Holds one buffer for reuse. validIf { … }.getValue { … } keeps the buffer while the check holds
 * for it, and otherwise hands it to [onRelease] and makes a new one.
 */
class BufferCache<T>(private val onRelease: (T) -> Unit = {}) {
  var value: T? = null
    private set

  private val validity = Validity()

  fun validIf(check: (T) -> Boolean): Validity {
    validity.isValid = value?.let(check) ?: false
    return validity
  }

  fun clear() {
    value?.let(onRelease)
    value = null
  }

  inner class Validity {
    var isValid = false

    fun getValue(create: () -> T): T {
      val cached = value
      if (cached != null && isValid) return cached
      cached?.let(onRelease)
      return create().also { value = it }
    }
  }
}
