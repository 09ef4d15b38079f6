package codec

import android.media.MediaCodec
import android.media.MediaFormat

/**
 * A [MediaCodec] encoder configured for [inputFormat], the format of the data it is fed.
 */
class CodecWrapper(val inputFormat: MediaFormat) {
  val nativeCodec: MediaCodec = MediaCodec.createEncoderByType(inputFormat.getString(MediaFormat.KEY_MIME)!!).also {
    it.configure(inputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
  }

  fun start() = nativeCodec.start()

  fun stop() = nativeCodec.stop()

  fun release() = nativeCodec.release()

  fun dequeueInputBuffer(timeoutUs: Long) = nativeCodec.dequeueInputBuffer(timeoutUs)

  fun queueInputBuffer(index: Int, offset: Int, size: Int, presentationTimeUs: Long, flags: Int) =
    nativeCodec.queueInputBuffer(index, offset, size, presentationTimeUs, flags)

  fun dequeueOutputBuffer(info: MediaCodec.BufferInfo, timeoutUs: Long) = nativeCodec.dequeueOutputBuffer(info, timeoutUs)

  fun releaseOutputBuffer(index: Int, render: Boolean) = nativeCodec.releaseOutputBuffer(index, render)

  /**
   * Buffer input ends with an empty buffer flagged end of stream (MediaCodec's own call is for surface input only).
   */
  fun signalEndOfInputStream() {
    val index = nativeCodec.dequeueInputBuffer(500000)
    if (index >= 0) nativeCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
  }
}
