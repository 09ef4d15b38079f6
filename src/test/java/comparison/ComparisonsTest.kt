/*
 * Checks Kotlin's standard comparators: reverse and natural order, where compareBy places null,
 * how compareBy orders by several selectors, and that it rejects an empty selector list.
 */
package comparison

import org.junit.Assert.assertEquals
import org.junit.Test

class ComparisonsTest {
  @Test
  fun naturalAndReverseOrderSortValuesAndNulls() {
    val reverse = reverseOrder<Int>()
    assertEquals(listOf(3, 2, 1), listOf(2, 3, 1).sortedWith(reverse))
    assertEquals(listOf(1, 2, 3), listOf(2, 3, 1).sortedWith(reverse.reversed()))
    assertEquals(reverse, reverse.reversed().reversed())

    // Nulls come before any value.
    val byValue = compareBy<Int?>({ it })
    assertEquals(listOf(null, 1, 2), listOf(2, null, 1).sortedWith(byValue))
    assertEquals(0, compareValues<Int>(null, null))
  }

  @Test
  fun laterSelectorsBreakTiesOnly() {
    val words = listOf("bb", "a", "ab", "c")
    val byLengthThenText = compareBy<String>({ it.length }, { it })
    // Length ties "a" with "c" and "ab" with "bb"; only then does the text itself decide within
    // each pair.
    assertEquals(listOf("a", "c", "ab", "bb"), words.sortedWith(byLengthThenText))
  }

  @Test(expected = IllegalArgumentException::class)
  fun compareByNeedsASelector() {
    compareBy<String>()
  }
}
