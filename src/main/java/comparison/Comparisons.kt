/*
 * Builds comparators that order values by a sequence of selector results, with null placed before
 * any non-null value, and exposes a shared reverse-order comparator.
 */
package comparison

import java.util.Comparator

public fun <T> compareBy(vararg selectors: (T) -> Comparable<*>?): Comparator<T> {
    // At least one selector is required; an empty call throws IllegalArgumentException.
    require(selectors.size > 0)
    return Comparator<T> { a, b -> compareBySelectorsInOrder(a, b, selectors) }
}

@Suppress("UNCHECKED_CAST")
public fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int {
    // The same reference, including two nulls, compares as equal.
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    return (a as Comparable<Any>).compareTo(b)
}

/**
 * The first selector that gives a non-zero result decides. With selectors for age and then name,
 * (30, "b") against (30, "a") ties on age and comes out positive on name.
 */
private fun <T> compareBySelectorsInOrder(a: T, b: T, selectors: Array<out (T) -> Comparable<*>?>): Int {
    for (selector in selectors) {
        val v1 = selector(a)
        val v2 = selector(b)
        val diff = compareValues(v1, v2)
        if (diff != 0) return diff
    }
    return 0
}

@Suppress("UNCHECKED_CAST")
public fun <T : Comparable<T>> reverseOrder(): Comparator<T> = ReverseOrder as Comparator<T>
