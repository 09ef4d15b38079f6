package textdraw

import android.text.InputFilter
import android.text.TextPaint

/**
 * Measures text as a text layer draws it.
 */
class TextMeasure {
  val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)

  /**
   * The distance from one line's baseline to the next.
   */
  fun getLineHeight(): Float = paint.fontSpacing

  companion object {
    /**
     * A filter that drops control characters other than line breaks, which a text layer can't draw.
     */
    @JvmStatic
    fun createInputFilter() = InputFilter { source, start, end, _, _, _ ->
      val kept = StringBuilder(end - start)
      for (i in start until end) {
        val c = source[i]
        if (c == '\n' || !Character.isISOControl(c)) kept.append(c)
      }
      if (kept.length == end - start) null else kept
    }
  }
}
