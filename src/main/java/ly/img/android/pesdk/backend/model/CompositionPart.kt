package ly.img.android.pesdk.backend.model

import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings

/**
 * A part of the video composition: its source, cut to [startTime] until [endTime] of the source's own time, in
 * nanoseconds.
 */
abstract class CompositionPart : Parcelable {
  abstract val audioSource: AudioSource
  abstract val videoSource: VideoSource
  abstract var startTime: Long
  abstract var endTime: Long

  val duration: Long get() = endTime - startTime

  /** The composition the part plays in. */
  internal var composition: VideoCompositionSettings? = null

  /** Where the part starts in the composition. */
  private val offset: Long get() = composition?.offsetOf(this) ?: 0L

  /** The time of the part's source that plays at [compositionTime]. */
  fun getRelativeTime(compositionTime: Long): Long = compositionTime - offset + startTime

  /** The time of the composition at which [sourceTime] of the part's source plays. */
  fun mapTime(sourceTime: Long): Long = sourceTime - startTime + offset
}
