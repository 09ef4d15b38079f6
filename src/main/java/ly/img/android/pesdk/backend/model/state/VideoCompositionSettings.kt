package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import audiomix.CompositionTrack
import java.util.concurrent.locks.ReentrantReadWriteLock
import ly.img.android.pesdk.backend.model.CompositionPart
import ly.img.android.pesdk.backend.model.VideoClip
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The clips of the video composition, played one after another. Each change puts in a new list, so a reader holding
 * the read lock sees one list throughout.
 */
open class VideoCompositionSettings(parcel: Parcel? = null) : ImglySettings(parcel) {

  private var parts: List<CompositionPart> by SettingsPropertyBuilder(
    ArrayList(), revertStrategy = RevertStrategy.PRIMITIVE,
    stateHistoryId = arrayOf("VideoCompositionSettings.VIDEO_LIST_CHANGED")
  )

  private val lock = ReentrantReadWriteLock(true)

  init {
    parts.forEach { it.composition = this }
  }

  private val videoList = object : AbstractList<CompositionPart>() {
    override val size get() = parts.size
    override fun get(index: Int) = parts[index]
  }

  fun readLock() = lock.readLock().lock()

  fun readUnlock() = lock.readLock().unlock()

  inline fun <T> doRead(block: () -> T): T {
    readLock()
    try {
      return block()
    } finally {
      readUnlock()
    }
  }

  /** Starts a change that readers do not see half done; [commit] ends it. */
  fun startTransaction() = lock.writeLock().lock()

  fun commit() = lock.writeLock().unlock()

  private inline fun edit(change: ArrayList<CompositionPart>.() -> Unit) {
    startTransaction()
    try {
      parts = ArrayList(parts).apply(change).onEach { it.composition = this }
    } finally {
      commit()
    }
  }

  /** The parts in their order; the list follows the changes. */
  fun getVideos(): List<CompositionPart> = videoList

  fun addClip(clip: VideoClip) = edit { add(clip) }

  /** Moves [part] to [position]. */
  fun setVideo(part: CompositionPart, position: Int) = edit {
    remove(part)
    add(position, part)
  }

  fun removeVideo(part: CompositionPart) = edit { remove(part) }

  /** Takes the times of [part], one of the parts, as edited. */
  fun setSelectedVideo(part: CompositionPart?) {
    if (part != null && part in parts) markChanged("VideoCompositionSettings.VIDEO_START_TIME")
  }

  /** Where [part] starts in the composition: the length of the parts before it. */
  fun offsetOf(part: CompositionPart): Long = doRead { parts.takeWhile { it !== part }.sumOf { it.duration } }

  /** The loaded video, kept while it stays the loaded source. */
  private var loadedVideo: VideoClip? = null

  /** The audio of each part, placed where the part plays in the composition; without parts, the loaded video's. */
  val compositionTracks: List<CompositionTrack>
    get() = doRead {
      var offset = 0L
      parts.ifEmpty { listOfNotNull(loadedVideoClip()) }.map { part ->
        CompositionTrack(part.audioSource, offset, part.startTime, part.endTime).also { offset += part.duration }
      }
    }

  private fun loadedVideoClip(): VideoClip? {
    val uri = getStateModel(LoadSettings::class.java).source ?: return null
    val clip = loadedVideo?.takeIf { it.uri == uri } ?: VideoClip(uri).also { loadedVideo = it }
    return clip.takeIf { it.duration > 0 }
  }

  /** The length of the composition in nanoseconds. */
  val totalDuration: Long
    get() = doRead { parts.sumOf { it.duration } }

  companion object {
    @JvmField
    val CREATOR = CREATOR(::VideoCompositionSettings)
  }
}
