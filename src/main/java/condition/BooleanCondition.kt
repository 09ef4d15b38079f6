package condition

/**
 * A boolean that threads can wait on; [set] wakes them.
 */
class BooleanCondition(private var value: Boolean) {
  private val lock = Object()

  fun set(value: Boolean) = synchronized(lock) {
    this.value = value
    lock.notifyAll()
  }
}
