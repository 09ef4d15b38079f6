package utils

/**
 * Hands a present value to [block], for example to keep it, and returns the value either way.
 */
inline fun <T> T.alsoIfPresent(block: (T) -> Unit): T {
    if (this != null) block(this)
    return this
}
