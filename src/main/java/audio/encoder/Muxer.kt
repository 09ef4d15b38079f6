/*
 * Wraps a MediaMuxer shared by several encoders. Each encoder registers, then adds its track. The
 * addTrack call that brings the track count up to the registered count starts the muxer, so
 * samples can be written after that. stop finishes the file and releases the muxer.
 */
package audio.encoder

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import java.nio.ByteBuffer

/**
 * Wraps a [MediaMuxer]. It starts once every registered [MediaEncoder] added its track.
 */
class Muxer(outputPath: String, format: Int = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4) {
  private val muxer = MediaMuxer(outputPath, format)
  private val encoders = mutableSetOf<MediaEncoder>()
  private var trackCount = 0
  @Volatile
  private var started = false

  fun isStarted() = started

  @Synchronized
  fun register(encoder: MediaEncoder) {
    encoders.add(encoder)
  }

  @Synchronized
  fun addTrack(format: MediaFormat): Int {
    val index = muxer.addTrack(format)
    // With two registered encoders the second addTrack starts the muxer; with none registered the
    // first call does, since 1 >= 0.
    if (++trackCount >= encoders.size) {
      muxer.start()
      started = true
    }
    return index
  }

  @Synchronized
  fun writeSampleData(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
    muxer.writeSampleData(trackIndex, buffer, info)
  }

  /** Finishes the file. */
  @Synchronized
  fun stop() {
    // Only a started muxer is stopped, but release runs either way.
    if (started) muxer.stop()
    started = false
    muxer.release()
  }
}
