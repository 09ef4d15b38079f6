package pool

/**
 * Marks an object that pooled children can name as their parent.
 */
interface PooledParent
