package audiomix

/**
 * Mixes 16-bit PCM buffers in place, clipped to the sample range.
 */
object AudioMixer {

  /** Adds [source] onto [target]. */
  @JvmStatic
  fun mix(target: ShortArray, source: ShortArray) = mix(target, source, 0f)

  /**
   * Adds [source] onto [target] at [level] in [-1, 1]: -1 keeps only the target, 0 both at full volume, 1 only the source.
   */
  @JvmStatic
  fun mix(target: ShortArray, source: ShortArray, level: Float) {
    val targetGain = (1f - level).coerceAtMost(1f)
    val sourceGain = (1f + level).coerceAtMost(1f)
    for (i in 0 until minOf(target.size, source.size)) {
      val mixed = target[i] * targetGain + source[i] * sourceGain
      target[i] = mixed.coerceIn(Short.MIN_VALUE.toFloat(), Short.MAX_VALUE.toFloat()).toInt().toShort()
    }
  }
}
