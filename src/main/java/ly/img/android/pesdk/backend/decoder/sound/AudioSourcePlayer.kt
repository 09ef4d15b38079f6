/*
 * Plays 16-bit stereo PCM at 44100 Hz from an AudioDataSource on a lazily started decoder thread
 * that owns its AudioTrack. play, pause, mute and foreground changes each update flags and wake
 * that thread. While all flags allow it, each loop pass picks a sample index and writes one buffer
 * to the track. The index comes from a pending seek or, with usePreviewTime, is kept in step with
 * the video preview time. stop() terminates the thread and releases the source, so the next play()
 * builds a fresh thread and track.
 */
package ly.img.android.pesdk.backend.decoder.sound

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Process
import android.util.Log
import condition.BooleanCondition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.utils.AudioDataSource
import ly.img.android.pesdk.utils.AudioLoop
import ly.img.android.pesdk.utils.AudioPcmSource
import ly.img.android.pesdk.utils.DecoderThread
import ly.img.android.pesdk.utils.ResettableLazy
import ly.img.android.pesdk.utils.clear

/**
 * This will play Audio from a [AudioDataSource] and provides a simple controls for play, stop and pause.
 * The Audio play on [decoderThread] thread
 */
class AudioSourcePlayer(
  override var stateHandler: StateHandler,
  audioSource: AudioDataSource? = null,
  private val usePreviewTime: Boolean = false,
  private val listenToGlobalMuteState: Boolean = false) : StateHandlerBindable {

  /**
   * Setting a new source sets seekTime to 0, so without usePreviewTime the next decoded pass
   * starts from sample index 0.
   */
  var audioSource: AudioDataSource? = audioSource
    set(value) {
      field = value
      seekTime = 0
      updateShouldDecodeAndPlay()
    }

  private val trimSettings: TrimSettings by lazy { stateHandler[TrimSettings::class.java] }
  private val videoPlayState: VideoState by lazy { stateHandler[VideoState::class.java] }

  /** Whether the playback was stopped */
  var isStopped: Boolean = false
  private var currentIndex = 0L
  /**
   * Read once at construction; afterwards it changes only through onMuteChange, and only when
   * listenToGlobalMuteState is true.
   */
  private var isMuted = trimSettings.isMuted
  var isPlaying: Boolean = false
    private set(value) {
      field = value
      updateShouldDecodeAndPlay()
    }
  private var appIsInForeground = true
  @Volatile
  private var seekTime = -1L

  /**
   * Resetting sets the condition and terminates the current thread, so the next read of value
   * creates and starts a new DecoderThread.
   */
  private var decoderThread: ResettableLazy<DecoderThread> = ResettableLazy(onReset = {
    doDecodeAndPlay.set(true)
    it.terminate()
  }, initializer = {
    DecoderThread("AudioSourceMixPlayer decoder", audioDecoderRunnable).also { it.start() }
  })
  /**
   * play() reads decoderThread.value under this fair lock, so concurrent callers enter the lazy
   * start one at a time.
   */
  private val startLock = ReentrantLock(true)
  private var doDecodeAndPlay = BooleanCondition(!isMuted && appIsInForeground && isPlaying)
  private var recentlyPlayedIndex = -1L
  private var lastPreviewTime = -1L
  /**
   * Size is bufferSize divided by CHANNEL_COUNT. If getMinBufferSize returned 8000 bytes, this
   * holds 4000 shorts: 2000 interleaved stereo frames, which is 8000 bytes of 16-bit data.
   */
  private val sourceSampleBuffer = ShortArray(bufferSize / CHANNEL_COUNT)
  private var lastPlayedIndex = -1L

  @Suppress("NAME_SHADOWING", "MemberVisibilityCanBePrivate")
  private val audioDecoderRunnable: (AudioLoop) -> Unit = runnable@{ loop: AudioLoop ->
    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
    val player = AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
        AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM)

    while (loop.isRunning) {
      // While paused, muted, in background or seeking, nothing is written and the loop only waits, until a change
      // of these wakes it, or at most a second so that the end of a seek is seen.
      if (!appIsInForeground || isMuted || !isPlaying || videoPlayState.isSeeking) {
        loop.waitForWake()
      } else {
        var currentIndex = currentIndex
        // Fix the current time if it is shifted.
        if (usePreviewTime) {
          val previewTime = videoPlayState.previewTime
          val audioTime = AudioPcmSource.sampleIndexToTime(currentIndex, SAMPLE_RATE)
          // If time does not jump do not change the index
          currentIndex = when {
            // An unchanged preview time reuses lastPlayedIndex, so playAudioAt skips reading and
            // writes the cleared, silent buffer instead of repeating audio.
            previewTime == lastPreviewTime -> lastPlayedIndex
            // Resyncs only when the audio position drifts more than one buffer's duration from the
            // preview time. A smaller drift keeps the player's own running index.
            audioTime < previewTime - bufferTime || audioTime > previewTime + bufferTime -> {
              AudioPcmSource.timeToSampleIndex(videoPlayState.previewTime, SAMPLE_RATE).also {
                Log.i("audio-play", "Correct time shifted index ${AudioPcmSource.timeToSampleIndex(videoPlayState.previewTime, SAMPLE_RATE)} ${this.currentIndex}")
              }
            }
            else -> currentIndex
          }
          lastPreviewTime = previewTime
        } else {
          if (seekTime >= 0) {
            currentIndex = AudioPcmSource.timeToSampleIndex(seekTime, SAMPLE_RATE)
            seekTime = -1
          }
        }

        if (player.playState != AudioTrack.PLAYSTATE_PLAYING) {
          player.play()
        }

        if (recentlyPlayedIndex != currentIndex) {
          this@AudioSourcePlayer.currentIndex = playAudioAt(player, currentIndex)
        }
      }
    }

    // Runs once the loop ends after terminate(), so each thread frees the AudioTrack it created.
    player.flush()
    player.release() // free memory from audio buffer
  }

  init {
    stateHandler.register(this)
  }

  /**
   * Start the audio playback.
   */
  fun play() {
    isStopped = false
    isPlaying = true

    // isPlaying was already set, so an existing thread has been woken. This step only creates the
    // thread on the first play or after stop().
    startLock.withLock {
      // to start the thread
      decoderThread.value
    }
  }

  /**
   * Pause audio player
   */
  fun pause() {
    isStopped = false
    isPlaying = false
  }

  /**
   * Stop the audio player
   */
  fun stop() {
    seekTime = 0
    isPlaying = false
    isStopped = true
    // Terminates the thread, and its loop then releases the track. The seekTime of 0 makes the
    // next thread start from the beginning.
    decoderThread.reset()
    audioSource?.release()
  }

  /**
   * Unregister from the state handler and stop the audio player
   */
  fun release() {
    finalize()
    stop()
  }

  private fun playAudioAt(track: AudioTrack, index: Long = Long.MAX_VALUE): Long {
    try {
      var newIndex = index
      sourceSampleBuffer.clear()
      // Defaults to advancing by one buffer of frames, index plus size divided by CHANNEL_COUNT.
      // This covers the case where nothing is read and silence is written.
      newIndex += sourceSampleBuffer.size / CHANNEL_COUNT
      if (audioSource != null && lastPlayedIndex != index) {
        // Reads only when the index differs from the last one read. The source's returned index
        // replaces the default advance.
        newIndex = audioSource!!.readData(sourceSampleBuffer, index, SAMPLE_RATE, CHANNEL_COUNT)
        lastPlayedIndex = index
      }

      // Writes the full buffer, either decoded samples or the zeros from clear(), so the track
      // keeps being fed.
      track.write(sourceSampleBuffer, 0, sourceSampleBuffer.size)
      return newIndex
    } catch (e: Exception) {
      e.printStackTrace()
      // On failure the index is not advanced, so the next pass retries the same position.
      return index
    }
  }

  private fun setAppIsInForeground(isIn: Boolean) {
    appIsInForeground = isIn
    updateShouldDecodeAndPlay()
  }

  private fun setMuted(muted: Boolean) {
    isMuted = muted
    updateShouldDecodeAndPlay()
  }

  fun onMuteChange() {
    if (listenToGlobalMuteState) {
      setMuted(trimSettings.isMuted)
    }
  }

  fun onAppResume() {
    setAppIsInForeground(true)
  }

  fun onAppPause() {
    setAppIsInForeground(false)
  }

  fun onAppStop() {
    stop()
  }

  private fun updateShouldDecodeAndPlay() {
    doDecodeAndPlay.set(!isMuted && appIsInForeground && isPlaying && audioSource != null)
    // Uses valueOrNull so that a state change wakes a running thread without starting one.
    decoderThread.valueOrNull()?.wake()
  }

  @Suppress("NOTHING_TO_INLINE", "MemberVisibilityCanBePrivate")
  companion object {
    const val SAMPLE_RATE = 44100
    const val CHANNEL_COUNT = 2
    private val bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT)
    /**
     * Duration of one track buffer. It is the tolerance used when comparing audio time with
     * preview time.
     */
    private val bufferTime = AudioPcmSource.bufferSizeToTime(bufferSize, SAMPLE_RATE, CHANNEL_COUNT).toLong()
  }

  /**
   * Also called by release(), which then calls stop().
   */
  protected fun finalize() {
    stateHandler.unregister(this)
  }

}
