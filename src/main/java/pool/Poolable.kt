package pool

/**
 * An object that goes back to its pool on [recycle], and is [reset] on the way.
 */
interface Poolable {
  fun recycle()
  fun reset()
  fun getParent(): PooledParent?
  fun setParent(parent: PooledParent?)
}
