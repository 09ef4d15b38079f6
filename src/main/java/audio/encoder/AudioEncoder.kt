/*
 * Encodes PCM audio read from an audio composition with a codec and writes the encoded samples to
 * a muxer, using two background threads. The feeder loop copies PCM from pcmData into codec input
 * buffers until the fed time reaches seekPosition, then waits until seek raises the target and
 * wakes it. The drain loop takes encoded buffers from the codec and writes them to the muxer track
 * that it adds when the output format arrives. Callers run startEncoding first, move the target
 * with seek, and end with cancel and finish, which releases the codec and the PCM source.
 */
package audio.encoder

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import codec.CodecWrapper
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.media.InputBufferCompat
import ly.img.android.pesdk.backend.decoder.media.OutputBufferCompat
import ly.img.android.pesdk.backend.decoder.sound.AudioCompositionPCMData
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.AudioLoop
import ly.img.android.pesdk.utils.AudioPcmSource
import ly.img.android.pesdk.utils.BufferCache
import ly.img.android.pesdk.utils.DecoderThread
import ly.img.android.pesdk.utils.ResettableLazy
import ly.img.android.pesdk.utils.TimeConverter
import ly.img.android.pesdk.utils.clear
import media.FormatUtils

@Suppress("MoveLambdaOutsideParentheses")
internal class AudioEncoder(
        private val stateHandler: StateHandler,
        private val muxer: Muxer,
        private val codec: CodecWrapper,
        private val startTime: Long,
        private val stopTime: Long
) : MediaEncoder {

    companion object {
        // Fallback values used when the codec format does not provide them
        @JvmField
        var defaultSampleRate = 44100
        @JvmField
        var defaultChannelCount = 2
        @JvmField
        var defaultChannelMask = AudioFormat.CHANNEL_OUT_STEREO
    }

    /**
     * Set by the drain loop on the end-of-stream buffer; it ends that loop and makes feedEncoder
     * return at once.
     */
    private var outputEos = false
    private var inputEos = false
    /**
     * Written by the caller's thread and read by the feeder thread, hence volatile.
     */
    @Volatile
    private var cancelled = false
    @Volatile
    private var inputFinished = false
    /**
     * Composition time in nanoseconds up to which PCM has been fed; it starts at startTime, so the
     * first buffer gets presentation time 0.
     */
    private var currentTime = startTime
    /**
     * Feed target in composition time; the feeder keeps feeding while currentTime is below it.
     */
    private var seekPosition = 0L
    private var format: MediaFormat = codec.inputFormat
    private var muxerTrackIndex = -1
    private var bufferInfo = MediaCodec.BufferInfo()
    /**
     * Format values come from the codec input format, with the companion defaults used when a key
     * is absent.
     */
    private var sampleRate = FormatUtils.getInt(format, MediaFormat.KEY_SAMPLE_RATE, defaultSampleRate)
    private var channelCount = FormatUtils.getInt(format, MediaFormat.KEY_CHANNEL_COUNT, defaultChannelCount)
    private val channelMask = FormatUtils.getInt(format, MediaFormat.KEY_CHANNEL_MASK, defaultChannelMask)
    /**
     * Holds one reusable ShortArray between feeds so each buffer does not allocate.
     */
    private var pcmBuffers = BufferCache<ShortArray>()
    private var outputBuffers = OutputBufferCompat(codec)
    private val inputBuffer by lazy { InputBufferCompat(codec) }
    private var lastPresentationTimeUs = -1L
    /**
     * Sample index matching startTime at the codec sample rate; pcmData.readData advances it on
     * each feed.
     */
    private var readPosition = AudioPcmSource.timeToSampleIndex(startTime, sampleRate)
    /**
     * Fair lock shared by seek, cancel and the feeder's recheck-then-wait step.
     */
    private val lock = ReentrantLock(true)


    /**
     * Created on first access in startEncoding; cancel resets it, which stops the thread.
     */
    private val decoderLoop = ResettableLazy {
        DecoderThread("Decoder ${System.nanoTime()}") {
            while (it.isRunning && !inputFinished) {
                // The first attempt runs without the lock, so seek is not blocked while a buffer
                // is filled.
                if (!feedEncoder(seekPosition, false)) {
                    lock.withLock {
                        // Rechecked under the lock so a seek that changes seekPosition cannot slip
                        // in between the check and it.waitForWake().
                        if (!feedEncoder(seekPosition, false)) {
                            // Once cancelled and caught up, the loop exits instead of waiting for
                            // a wake that may never come.
                            if (cancelled) {
                                inputFinished = true
                            } else {
                                it.waitForWake()
                            }
                        }
                    }
                }
            }
        }
    }
    private val pcmData = AudioCompositionPCMData(stateHandler, false)


    // Returns true while the encoded input is still behind the requested time.
    private fun feedEncoder(time: Long, endOfInput: Boolean): Boolean {
        // After the end-of-stream output, no more input is queued.
        if (outputEos) return false
        try {
            // A negative index means no input buffer became free within the timeout; only the time
            // check below runs then.
            val inIndex = codec.dequeueInputBuffer(500000)
            if (inIndex >= 0) {
                // The byte buffer is viewed as 16-bit samples in PCM byte order, so its capacity
                // counts samples, not bytes.
                inputBuffer[inIndex]?.order(AudioSource.PCM_BYTE_ORDER)?.asShortBuffer()?.let { sBuff ->
                    sBuff.clear()
                    val capacity = sBuff.capacity()
                    // Reuse the cached array only if its size matches, otherwise hand it back and allocate a new one
                    val buff = pcmBuffers.validIf { it.size == capacity }.getValue { ShortArray(capacity) }
                    buff.clear()
                    // readData fills buff starting at readPosition and returns the position after
                    // the data it read.
                    readPosition = pcmData.readData(buff, readPosition, sampleRate, channelCount)
                    sBuff.put(buff).position(0)
                    val newTime = AudioPcmSource.sampleIndexToTime(readPosition, sampleRate)
                    // Size is in bytes, two per sample: 4096 samples give 8192. A currentTime
                    // 20,000,000 ns past startTime gives 20,000 µs. Reaching stopTime marks this
                    // buffer as end of stream.
                    codec.queueInputBuffer(
                            inIndex, 0, buff.size * 2,
                            TimeConverter.convert(currentTime - startTime, TimeUnit.NANOSECONDS, TimeUnit.MICROSECONDS),
                            if (newTime >= stopTime) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                    // The next buffer's presentation time starts where this one's audio ends.
                    currentTime = newTime
                }
            }
        } catch (e: Exception) {
            // Failures are printed and the time comparison below still runs. A codec that failed
            // takes no more input, so the input ends there instead of being retried forever.
            e.printStackTrace()
            if (e is IllegalStateException) inputFinished = true
        }
        // True while the fed audio is still behind the requested time.
        val diff = currentTime < time
        // With endOfInput set, catching up marks input as ended and signals end of input to the
        // codec.
        if (endOfInput && !diff) {
            inputEos = true
            codec.signalEndOfInputStream()
        }
        return diff
    }

    private val encoderLoop = ResettableLazy {
        DecoderThread("Encoder ${System.nanoTime()}") { drainOutput(it) }
    }

    private fun drainOutput(audioLoop: AudioLoop) {
        while (audioLoop.isRunning && !outputEos) {
            // Before the first format change the track index is -1, so polling continues and the
            // format change can add the track; once a track exists, the loop sleeps until the
            // muxer has started.
            if (!(muxer.isStarted() || muxerTrackIndex == -1)) {
                Thread.sleep(1)
                continue
            }
            val outIndex = codec.dequeueOutputBuffer(bufferInfo, 0)
            when (outIndex) {
                MediaCodec.INFO_TRY_AGAIN_LATER -> {
                    // The codec may still be encoding queued input, so an empty poll ends nothing:
                    // the loop ends with the end-of-stream buffer.
                }
                MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {
                }
                MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    muxerTrackIndex = muxer.addTrack(codec.nativeCodec.outputFormat)
                }
                else -> {
                    if (outIndex >= 0) {
                        outputBuffers[outIndex]?.also { outBuff ->
                            lastPresentationTimeUs = bufferInfo.presentationTimeUs * 1000 + 999
                            // Codec-config and empty buffers are not written, but they are still
                            // released below.
                            if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && bufferInfo.size != 0) {
                                // Position and limit cut the buffer to the valid bytes that
                                // bufferInfo reports.
                                outBuff.position(bufferInfo.offset)
                                outBuff.limit(bufferInfo.offset + bufferInfo.size)

                                muxer.writeSampleData(muxerTrackIndex, outBuff, bufferInfo)
                            }
                            codec.releaseOutputBuffer(outIndex, false)
                            // The end-of-stream flag is the only way this loop ends while the
                            // thread is still running.
                            val eos = bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                            if (eos) outputEos = true
                        } ?: throw RuntimeException("EncoderOutputBuffer $outIndex was null.")
                    } else {
                        // Other negative status codes are only logged, and polling continues.
                        Log.w("Encoder", "unexpected result from audioEncoder.dequeueOutputBuffer: $outIndex")
                    }
                }
            }
        }
    }

    init {
        // Registers with the muxer as soon as the encoder is constructed.
        muxer.register(this)
    }

    /**
     * The codec is stopped before it is released, and the PCM source is released last.
     */
    private fun releaseResources() {
        codec.stop()
        codec.release()
        pcmData.release()
    }

    /**
     * Setting the target and waking under the lock keeps the feeder from missing a wake between
     * its recheck and its wait. Before startEncoding, valueOrNull is null, so only the target is
     * stored.
     */
    fun seek(position: Long) {
        lock.withLock {
            seekPosition = position
            decoderLoop.valueOrNull()?.wake()
        }
    }

    /**
     * Stops the feeder thread, then signals end of input unless input or output has already ended;
     * failures are printed.
     */
    fun cancel() {
        lock.withLock {
            cancelled = true
        }

        decoderLoop.reset(DecoderStopAction)
        if (!outputEos && !inputEos) {
            try {
                codec.signalEndOfInputStream()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The codec is started before either loop begins dequeuing buffers.
     */
    fun startEncoding() {
        codec.start()
        decoderLoop.value.start()
        encoderLoop.value.start()
    }

    /**
     * Does nothing if startEncoding never created the encoder loop.
     */
    fun finish() {
        if (encoderLoop.isInitialized()) {
            // Waits until the encoder loop has written out the end-of-stream buffer; resources are
            // released in the callback passed to reset.
            encoderLoop.reset {
                it.terminate(false)
                releaseResources()
            }
        }
    }

    /**
     * Shared callback that cancel passes to reset to terminate the feeder thread.
     */
    private object DecoderStopAction : (DecoderThread) -> Unit {
        override fun invoke(it: DecoderThread) {
            it.terminate(false)
        }
    }
}
