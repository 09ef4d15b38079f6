/*
 * Mixes 16-bit PCM for the video composition's audio tracks and an optional audio overlay into a
 * caller's buffer at a given sample position. readData reads while holding the composition
 * settings' read scope. Each track whose mapped position lies inside its trimmed range is read
 * into a reused temporary buffer and mixed into the output, then the overlay is mixed in at the
 * overlay audio level. getBufferFillRate reports the lowest fill rate among those same sources.
 * Per-track sources are created lazily into a map guarded by a fair lock, and release frees them
 * together with the overlay source.
 */
package ly.img.android.pesdk.backend.decoder.sound

import android.util.Log

import audiomix.AudioMixer
import audiomix.CompositionTrack

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.utils.AudioDataSource
import ly.img.android.pesdk.utils.AudioPcmSource
import ly.img.android.pesdk.utils.BufferCache
import ly.img.android.pesdk.utils.ResettableLazy

open class AudioCompositionPCMData(

    override var stateHandler: StateHandler,
    autoPreBuffer: Boolean = false

) : AudioDataSource, StateHandlerBindable {

    /**
     * Empties the per-track map under the lock, so later reads create new sources; unlike
     * release(), it does not call release on the removed entries.
     */
    protected fun clearUnusedPcmCache() {
        cachesLock.withLock {
            pcmCaches.clear()
        }
    }

    /** Needed States */
    val videoCompositionSettings: VideoCompositionSettings by lazy { stateHandler.getState(VideoCompositionSettings::class.java) }
    val audioOverlaySettings: AudioOverlaySettings by lazy { stateHandler.getState(AudioOverlaySettings::class.java) }
    val trimSettings: TrimSettings by lazy { stateHandler.getState(TrimSettings::class.java) }
    val audioOverlay: AudioTrackAsset? get() = audioOverlaySettings.audioOverlay
    /** End */

    private val pcmCaches = hashMapOf<Any, AudioPcmSource>()
    /**
     * A fair lock hands the lock to the longest-waiting thread, so the reading thread and callers
     * of release or clearUnusedPcmCache take turns on pcmCaches.
     */
    private val cachesLock = ReentrantLock(true)

    /**
     * The three lambdas compare the held source with the current overlay's audioSource, release an
     * old value, and build a new AudioPcmSource, or null when no overlay is set.
     */
    private val audioOverlayPcm = ResettableLazy<AudioPcmSource?>(
        /** Only reset when the overlay changes */
        { it?.source != audioOverlay?.audioSource },
        { it?.release() },
        {
            val audioSource = audioOverlay?.audioSource
            if (audioSource != null) {
                AudioPcmSource(audioSource, autoPreBuffer)
            } else {
                null
            }
        }
    )

    private fun firstIndex(track: CompositionTrack, sampleRate: Int) =
        AudioPcmSource.timeToIndex(track.trimStart, sampleRate)

    private fun lastIndex(track: CompositionTrack, sampleRate: Int) =
        AudioPcmSource.timeToIndex(track.endOffset, sampleRate)

    private fun indexShiftOf(track: CompositionTrack, sampleRate: Int) =
        AudioPcmSource.timeToIndex(track.startOffset, sampleRate)

    override fun readData(buffer: ShortArray, bufferOffsetIndex: Long, sampleRate: Int, channels: Int): Long {
        val audioLevel = audioOverlaySettings.audioLevel
        // Subtracted from the overlay start so the overlay lines up with the trimmed timeline
        // rather than the untrimmed one.
        val trimOffsetNano = trimSettings.clampedStartTime

        videoCompositionSettings.doRead {
            /** Calculating the PCM */
            val compositionTracks = videoCompositionSettings.compositionTracks

            // Below 1 the tracks and the overlay are mixed. At 1 or above, only the overlay is
            // written straight into buffer, and the tracks are skipped.
            if (audioLevel < 1f) {
                // Reuse the cached mix buffer only while its size still matches the output buffer
                val tempCompBuffer =
                    mixBufferCache.validIf { it.size == buffer.size }.getValue { ShortArray(buffer.size) }

                compositionTracks.forEach {
                    val firstIndex = firstIndex(it, sampleRate)
                    val lastIndex = lastIndex(it, sampleRate)
                    // The output position is moved into the track's own timeline. For example,
                    // bufferOffsetIndex 1000, a start offset of 400 samples and a trim start of
                    // 100 give 700, which is read only if it lies between 100 and the end index.
                    val readStartIndex = bufferOffsetIndex - indexShiftOf(it, sampleRate) + firstIndex

                    if (readStartIndex in firstIndex..lastIndex) {
                        getPcm(it).readData(
                            tempCompBuffer,
                            readStartIndex,
                            sampleRate,
                            channels
                        )

                        AudioMixer.mix(buffer, tempCompBuffer)

                    }
                }

                if (audioLevel >= -1f) {
                    /** Calculating the Overlay */
                    audioOverlayPcm.value?.let { overlayPcm ->

                        val start = audioOverlaySettings.startInNanoseconds - trimOffsetNano

                        // With a start 2 s past the trim start at 44100 Hz, the overlay is read at
                        // bufferOffsetIndex plus the index that timeToIndex gives for 2 s.
                        val overlayPosition = bufferOffsetIndex + AudioPcmSource.timeToIndex(
                            start,
                            sampleRate
                        )

                        overlayPcm.readData(
                            tempCompBuffer,
                            overlayPosition,
                            sampleRate,
                            channels
                        )

                        AudioMixer.mix(buffer, tempCompBuffer, audioLevel)
                    }
                }

            } else {
                audioOverlayPcm.value?.readData(
                    buffer,
                    bufferOffsetIndex + AudioPcmSource.timeToIndex(
                        audioOverlaySettings.startInNanoseconds - trimOffsetNano,
                        sampleRate
                    ),
                    sampleRate,
                    channels
                )
            }
        }

        /* Return the new position */
        return bufferOffsetIndex + buffer.size / channels
    }

    /**
     * Cached per track object, so a track's source is created once and reused until release or
     * clearUnusedPcmCache clears the map.
     */
    private fun getPcm(it: CompositionTrack) = cachesLock.withLock {
        pcmCaches.getOrPut(it) {
            val id = it.asset.fetchMetadata().title
            Log.i("audio", "create PCM fetch this $id")
            AudioPcmSource(it.asset)
        }
    }


    /**
     * Starts at 1 and keeps the minimum reported by any track still before its end index and by
     * the overlay. Track positions are raised to the trim start and the overlay position to 0, so
     * one slow source lowers the whole rate.
     */
    open fun getBufferFillRate(bufferOffsetIndex: Long, bufferIndexTimeOffset: Long, sampleRate: Int): Float {

        var rate = 1f

        videoCompositionSettings.doRead {
            /** Calculating the PCM */
            val compositionTracks = videoCompositionSettings.compositionTracks

            val bufferIndex = AudioPcmSource.timeToIndex(
                bufferIndexTimeOffset, sampleRate
            )

            compositionTracks.forEach {
                val firstIndex = firstIndex(it, sampleRate)

                val positionPlusBuffer = (bufferIndex - indexShiftOf(it, sampleRate))

                if (positionPlusBuffer < lastIndex(it, sampleRate)) {

                    rate = rate.coerceAtMost(getPcm(it).getBufferFillRate(
                        bufferOffsetIndex,
                        positionPlusBuffer.coerceAtLeast(firstIndex),
                        sampleRate))
                }
            }

            /** Calculating the Overlay */
            val overlayBufferIndex = AudioPcmSource.timeToIndex(
                audioOverlaySettings.startInNanoseconds, sampleRate
            )

            audioOverlayPcm.value?.let { overlayPcm ->
                val overlayPosition = (bufferIndex - overlayBufferIndex).coerceAtLeast(0L)


                rate = rate.coerceAtMost(overlayPcm.getBufferFillRate(
                    bufferOffsetIndex,
                    overlayPosition,
                    sampleRate))
            }
        }

        return rate
    }

    /**
     * Holds the temporary mix buffer between readData calls and is rebuilt whenever the output
     * buffer size changes.
     */
    private var mixBufferCache = BufferCache<ShortArray>()

    /**
     * Frees the mix buffer, then the overlay source, then every cached track source under the lock
     * before emptying the map.
     */
    override fun release() {
        mixBufferCache.clear()

        audioOverlayPcm.reset()

        cachesLock.withLock {
            pcmCaches.forEach { (_, value) ->
                value.release()
            }
            pcmCaches.clear()
        }
    }

}
