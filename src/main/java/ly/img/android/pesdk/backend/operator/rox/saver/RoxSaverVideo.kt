/*
 * Encodes the trimmed range as H.264 video, one frame per chunk at 30 frames per second, into a
 * temporary MP4 through a muxer. Unless the trim is muted, an AAC audio encoder writes to the same
 * muxer. The video codec is created from the first frame's size, which also starts the audio
 * encoding. Each frame is converted to I420 and queued, and output is drained after every frame,
 * then fully once end-of-stream is queued. Finishing stops the encoders and the muxer, then copies
 * the temporary file to the result Uri and deletes it.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import app.AppContext
import audio.encoder.AudioEncoder
import audio.encoder.MediaEncoder
import audio.encoder.Muxer
import codec.CodecWrapper
import java.io.File
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import textures.GlTexture

/**
 * Writes the edited video as an MP4: each chunk renders and encodes the frame of the next time step
 * in the trimmed range, while the audio encoder encodes the range's sound alongside. The file is
 * written aside and copied to the output at the end.
 */
class RoxSaverVideo(saveOperation: RoxSaveOperation) : AbstractRoxSaver(saveOperation), MediaEncoder {

    private val trimSettings: TrimSettings = stateHandler[TrimSettings::class]
    private val videoState: VideoState = stateHandler[VideoState::class]

    private lateinit var file: File
    private lateinit var muxer: Muxer
    private lateinit var videoCodec: CodecWrapper
    /**
     * Null when the trim is muted; then no audio track is set up.
     */
    private var audioEncoder: AudioEncoder? = null
    private val bufferInfo = MediaCodec.BufferInfo()
    /**
     * Set when the codec reports its output format; samples are written to the muxer only after
     * that.
     */
    private var trackIndex = -1
    /**
     * Set by the end-of-stream flag on an output buffer; from then on drainOutput returns at once.
     */
    private var isOutputDone = false

    private var startTime = 0L
    private var endTime = 0L
    private var width = 0
    private var height = 0

    override fun startExport() {
        startTime = trimSettings.clampedStartTime
        endTime = trimSettings.endTime
        file = File.createTempFile("imgly_", ".mp4", AppContext.getContext().cacheDir)
        muxer = Muxer(file.absolutePath)
        muxer.register(this)
        if (!trimSettings.isMuted) {
            val audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, AudioEncoder.defaultSampleRate, AudioEncoder.defaultChannelCount)
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE)
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            audioEncoder = AudioEncoder(stateHandler, muxer, CodecWrapper(audioFormat), startTime, endTime)
        }
    }

    override fun processChunk(chunkIndex: Int): ChunkResult {
        // Exact to the nanosecond, so a range of N frames' length ends after N frames.
        val time = startTime + chunkIndex * 1_000_000_000L / FRAME_RATE
        // The first chunk past the range queues end-of-stream, drains until the encoder reports it
        // and tells the base class the export is done.
        if (time >= endTime) {
            encode(null, time)
            return ChunkResult(null, 1f, true)
        }
        videoState.seekTo(time)
        val texture = requestCroppedTexture()
        texture.pixels?.let { encode(it, time) }
        // Progress is the covered fraction of the range, so 1.5 s into a 3 s range gives 0.5.
        return ChunkResult(texture, (time - startTime).toFloat() / (endTime - startTime), false)
    }

    override fun finishingExport() {
        // Waits until the audio encoder has taken in the whole range, then lets it write out the rest.
        audioEncoder?.cancel()
        audioEncoder?.finish()
        // If no frame was ever encoded, the codec was never created, so there is nothing to stop.
        if (::videoCodec.isInitialized) {
            videoCodec.stop()
            videoCodec.release()
        }
        muxer.stop()
        // The temporary file is copied only after muxer.stop has finished writing it.
        openResultStream().use { output -> file.inputStream().use { it.copyTo(output) } }
        file.delete()
    }

    /**
     * Feeds the frame, or the end of the stream if null, to the encoder and writes what it gives out.
     */
    private fun encode(frame: Bitmap?, time: Long) {
        if (frame != null && !::videoCodec.isInitialized) {
            // Encoders take even sizes.
            width = frame.width and 1.inv()
            height = frame.height and 1.inv()
            val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
            // A quarter bit per pixel per frame: 1920 × 1080 × 30 / 4 = 15,552,000 bits per
            // second.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * FRAME_RATE / 4)
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
            // One key frame every second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            videoCodec = CodecWrapper(format)
            videoCodec.start()
            audioEncoder?.startEncoding()
            audioEncoder?.seek(endTime)
        }
        if (!::videoCodec.isInitialized) return
        // Presentation times count from the trim start, in microseconds.
        val presentationTimeUs = (time - startTime) / 1000
        // Waits up to half a second for a free input buffer; when none comes, nothing is queued
        // for this time, but the output is still drained.
        val index = videoCodec.dequeueInputBuffer(INPUT_TIMEOUT_US)
        if (index >= 0) {
            if (frame == null) {
                videoCodec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            } else {
                val yuv = toYuv420(frame)
                videoCodec.nativeCodec.getInputBuffer(index)!!.apply { clear(); put(yuv) }
                videoCodec.queueInputBuffer(index, 0, yuv.size, presentationTimeUs, 0)
            }
        }
        drainOutput(frame == null)
    }

    private fun drainOutput(untilEndOfStream: Boolean) {
        while (!isOutputDone) {
            val index = videoCodec.dequeueOutputBuffer(bufferInfo, OUTPUT_TIMEOUT_US)
            when {
                // Before end-of-stream, an empty poll ends the drain so the next frame can be
                // rendered; after it, the loop keeps polling until the end flag arrives.
                index == MediaCodec.INFO_TRY_AGAIN_LATER -> if (!untilEndOfStream) return
                index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> trackIndex = muxer.addTrack(videoCodec.nativeCodec.outputFormat)
                index >= 0 -> {
                    // The muxer starts once the audio track is added too.
                    while (!muxer.isStarted()) Thread.sleep(1)
                    // Codec-config buffers carry format data that reaches the muxer through
                    // addTrack, so only real samples are written.
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && bufferInfo.size != 0) {
                        val buffer = videoCodec.nativeCodec.getOutputBuffer(index)!!
                        buffer.position(bufferInfo.offset)
                        buffer.limit(bufferInfo.offset + bufferInfo.size)
                        muxer.writeSampleData(trackIndex, buffer, bufferInfo)
                    }
                    // Every dequeued buffer is handed back, whether it was written or not.
                    videoCodec.releaseOutputBuffer(index, false)
                    isOutputDone = bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                }
            }
        }
    }

    /**
     * @return the top left [width] × [height] of the frame in planar YUV 4:2:0 (I420)
     */
    private fun toYuv420(frame: Bitmap): ByteArray {
        val argb = IntArray(width * height)
        frame.getPixels(argb, 0, width, 0, 0, width, height)
        // Y takes width × height bytes and U and V a quarter of that each, so 1920 × 1080 gives
        // 2,073,600 + 2 × 518,400 = 3,110,400 bytes.
        val yuv = ByteArray(width * height * 3 / 2)
        val uStart = width * height
        val vStart = uStart + uStart / 4
        for (y in 0 until height) {
            for (x in 0 until width) {
                val color = argb[y * width + x]
                val r = color shr 16 and 0xff
                val g = color shr 8 and 0xff
                val b = color and 0xff
                // Fixed-point luma: coefficients are scaled by 256, and the +128 rounds before the
                // shift. White (255, 255, 255) gives 219 + 16 = 235, and black gives 16.
                yuv[y * width + x] = ((66 * r + 129 * g + 25 * b + 128 shr 8) + 16).toByte()
                // Chroma is taken from the top-left pixel of each 2×2 block rather than averaged
                // over it.
                if (y % 2 == 0 && x % 2 == 0) {
                    val chroma = y / 2 * (width / 2) + x / 2
                    yuv[uStart + chroma] = ((-38 * r - 74 * g + 112 * b + 128 shr 8) + 128).toByte()
                    yuv[vStart + chroma] = ((112 * r - 94 * g - 18 * b + 128 shr 8) + 128).toByte()
                }
            }
        }
        return yuv
    }

    companion object {
        private const val FRAME_RATE = 30
        private const val AUDIO_BIT_RATE = 128_000
        private const val INPUT_TIMEOUT_US = 500_000L
        private const val OUTPUT_TIMEOUT_US = 10_000L
    }
}
