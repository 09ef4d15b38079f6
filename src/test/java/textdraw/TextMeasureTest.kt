/*
 * Checks that TextMeasure's input filter keeps newlines and removes bell, tab and null characters.
 */
package textdraw

import android.text.SpannableStringBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextMeasureTest {
  private fun typed(text: String): String {
    val filtered = TextMeasure.createInputFilter().filter(text, 0, text.length, SpannableStringBuilder(), 0, 0)
    // Under Android's InputFilter contract, null means the text is accepted unchanged.
    return filtered?.toString() ?: text
  }

  @Test
  fun theInputFilterDropsControlCharactersButKeepsLineBreaks() {
    assertEquals("Hello\nWorld", typed("Hello\nWorld"))
    assertEquals("HelloWorld", typed("Hel\u0007lo\tWorld\u0000"))
  }
}
