package ly.img.android.pesdk.backend.model

import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.AudioSource

/**
 * A part of the video composition: its source, cut to [startTime] until [endTime] of the source's own time, in
 * nanoseconds.
 */
abstract class CompositionPart : Parcelable {
  abstract val audioSource: AudioSource
  abstract var startTime: Long
  abstract var endTime: Long

  val duration: Long get() = endTime - startTime
}
