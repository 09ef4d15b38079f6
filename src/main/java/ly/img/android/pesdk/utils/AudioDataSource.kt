package ly.img.android.pesdk.utils

/**
 * A source of 16-bit PCM addressed by frame index.
 */
interface AudioDataSource {
  /**
   * Fills [buffer] with interleaved samples of [channels] channels at [sampleRate], from the frame [bufferOffsetIndex] on.
   * @return the frame index after the buffer
   */
  fun readData(buffer: ShortArray, bufferOffsetIndex: Long, sampleRate: Int, channels: Int): Long

  fun release()
}
