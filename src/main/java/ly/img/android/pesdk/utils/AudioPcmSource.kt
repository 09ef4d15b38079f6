package ly.img.android.pesdk.utils

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import app.AppContext
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.thread
import kotlin.concurrent.withLock
import ly.img.android.pesdk.backend.decoder.AudioSource
import media.FormatUtils

/**
 * Decodes the audio track of an [AudioSource] to 16-bit PCM through MediaExtractor and MediaCodec, and serves it at any
 * sample rate and channel count. Decoded frames are kept from the last read position on; a read before them or far
 * beyond them seeks. With [autoPreBuffer] a thread decodes ahead of the reads.
 */
class AudioPcmSource @JvmOverloads constructor(val source: AudioSource, autoPreBuffer: Boolean = false) : AudioDataSource {
  private val lock = ReentrantLock(true)
  private val decoded = lock.newCondition()
  private var extractor: MediaExtractor? = null
  private var decoder: MediaCodec? = null
  private val info = MediaCodec.BufferInfo()
  private var sampleRate = 0
  private var channels = 1
  /** Interleaved samples; pcm[0] is the source frame [windowStart], [windowFrames] frames are decoded. */
  private var pcm = ShortArray(0)
  private var windowStart = 0L
  private var windowFrames = 0L
  private var seeked = false
  private var inputDone = false
  private var outputDone = false
  private var preBufferTarget = 0L
  @Volatile
  private var released = false

  private val windowEnd get() = windowStart + windowFrames

  init {
    if (autoPreBuffer) thread(name = "AudioPcmSource pre-buffer", isDaemon = true) {
      while (!released) lock.withLock {
        if (decoder == null) open()
        if (windowEnd < preBufferTarget && !outputDone) decodeStep() else decoded.await(100, TimeUnit.MILLISECONDS)
      }
    }
  }

  private fun open() {
    if (outputDone) return
    // A source that cannot be opened stays silent and is not tried again.
    outputDone = true
    val extractor = MediaExtractor().also { this.extractor = it }
    extractor.setDataSource(AppContext.getContext(), source.uri, null)
    val track = (0 until extractor.trackCount).firstOrNull {
      extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
    }
    if (track == null) return
    extractor.selectTrack(track)
    val format = extractor.getTrackFormat(track)
    sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
    channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
    preBufferTarget = sampleRate * PRE_BUFFER_SECONDS.toLong()
    decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!).also {
      it.configure(format, null, null, 0)
      it.start()
    }
    outputDone = false
  }

  private fun seek(frame: Long) {
    extractor?.seekTo(sampleIndexToTime(frame, sampleRate) / 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
    decoder?.flush()
    windowStart = frame
    windowFrames = 0
    seeked = true
    inputDone = false
    outputDone = false
  }

  /** Feeds one compressed sample and takes one decoded buffer, if the codec has them. */
  private fun decodeStep() {
    val decoder = decoder ?: return
    val extractor = extractor ?: return
    if (!inputDone) {
      val inIndex = decoder.dequeueInputBuffer(TIMEOUT_US)
      if (inIndex >= 0) {
        val size = extractor.readSampleData(decoder.getInputBuffer(inIndex)!!, 0)
        if (size < 0) {
          decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
          inputDone = true
        } else {
          decoder.queueInputBuffer(inIndex, 0, size, extractor.sampleTime.coerceAtLeast(0), 0)
          extractor.advance()
        }
      }
    }
    val outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US)
    if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
      sampleRate = FormatUtils.getInt(decoder.outputFormat, MediaFormat.KEY_SAMPLE_RATE, sampleRate)
      channels = FormatUtils.getInt(decoder.outputFormat, MediaFormat.KEY_CHANNEL_COUNT, channels)
    } else if (outIndex >= 0) {
      val buffer = decoder.getOutputBuffer(outIndex)!!
      buffer.position(info.offset).limit(info.offset + info.size)
      val samples = buffer.slice().order(AudioSource.PCM_BYTE_ORDER).asShortBuffer()
      if (seeked) {
        // After a seek the decoder starts at the sync sample before the target.
        windowStart = timeToSampleIndex(info.presentationTimeUs * 1000, sampleRate)
        seeked = false
      }
      val offset = (windowFrames * channels).toInt()
      if (pcm.size < offset + samples.remaining()) pcm = pcm.copyOf((offset + samples.remaining()) * 2)
      val count = samples.remaining()
      samples.get(pcm, offset, count)
      windowFrames += count / channels
      decoder.releaseOutputBuffer(outIndex, false)
      if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) outputDone = true
      decoded.signalAll()
    }
  }

  /** Makes the source frames [from, to) available, as far as the track has them. */
  private fun fill(from: Long, to: Long) {
    if (decoder == null) return
    if (from < windowStart || from > windowEnd + sampleRate * SEEK_SECONDS) {
      seek(from.coerceAtLeast(0))
    } else if (from - windowStart > sampleRate * KEEP_SECONDS) {
      // Frames well before the read position are dropped; all of them if the position is past them.
      val drop = minOf(from, windowEnd) - windowStart
      System.arraycopy(pcm, (drop * channels).toInt(), pcm, 0, ((windowFrames - drop) * channels).toInt())
      windowStart += drop
      windowFrames -= drop
    }
    while (windowEnd < to && !outputDone && decoder != null) decodeStep()
  }

  private fun toSourceFrame(index: Long, rate: Int) = if (rate == sampleRate) index else index * sampleRate / rate

  override fun readData(buffer: ShortArray, bufferOffsetIndex: Long, sampleRate: Int, channels: Int): Long {
    val frames = buffer.size / channels
    lock.withLock {
      if (decoder == null) open()
      val from = toSourceFrame(bufferOffsetIndex, sampleRate)
      val to = toSourceFrame(bufferOffsetIndex + frames, sampleRate) + 1
      if (to > 0) fill(from.coerceAtLeast(0), to)
      for (f in 0 until frames) {
        val frame = toSourceFrame(bufferOffsetIndex + f, sampleRate) - windowStart
        for (c in 0 until channels) {
          // Missing channels repeat the last one of the source, so mono plays on both sides.
          buffer[f * channels + c] = if (frame in 0 until windowFrames && this.sampleRate > 0) {
            pcm[(frame * this.channels + minOf(c, this.channels - 1)).toInt()]
          } else 0
        }
      }
      preBufferTarget = to + this.sampleRate * PRE_BUFFER_SECONDS
      decoded.signalAll()
    }
    return bufferOffsetIndex + frames
  }

  /**
   * The decoded share of the [bufferSize] frames from [position] on, both at [sampleRate]; 1 once the track is decoded
   * to its end.
   */
  fun getBufferFillRate(bufferSize: Long, position: Long, sampleRate: Int): Float = lock.withLock {
    val from = toSourceFrame(position, sampleRate)
    val to = toSourceFrame(position + bufferSize, sampleRate)
    when {
      outputDone || to <= from -> 1f
      from < windowStart -> 0f
      else -> ((windowEnd - from).toFloat() / (to - from)).coerceIn(0f, 1f)
    }
  }

  override fun release() {
    lock.withLock {
      released = true
      outputDone = true
      decoder?.stop()
      decoder?.release()
      extractor?.release()
      decoder = null
      extractor = null
      decoded.signalAll()
    }
  }

  companion object {
    private const val TIMEOUT_US = 10_000L
    private const val PRE_BUFFER_SECONDS = 2
    private const val SEEK_SECONDS = 10
    private const val KEEP_SECONDS = 2

    /** The frame index at [timeInNanoseconds]. */
    @JvmStatic
    fun timeToSampleIndex(timeInNanoseconds: Long, sampleRate: Int): Long = timeInNanoseconds * sampleRate / 1_000_000_000L

    @JvmStatic
    fun timeToIndex(timeInNanoseconds: Long, sampleRate: Int): Long = timeToSampleIndex(timeInNanoseconds, sampleRate)

    /** The time in nanoseconds of the frame [index]. */
    @JvmStatic
    fun sampleIndexToTime(index: Long, sampleRate: Int): Long = index * 1_000_000_000L / sampleRate

    /** The playing time in nanoseconds of [bufferSize] bytes of 16-bit PCM. */
    @JvmStatic
    fun bufferSizeToTime(bufferSize: Int, sampleRate: Int, channelCount: Int): Long =
      sampleIndexToTime(bufferSize / (2L * channelCount), sampleRate)
  }
}
