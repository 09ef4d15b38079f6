/*
 * A composition part backed by one URI, whose video and audio sources are built lazily on first
 * access. endTime resolves a negative end to the source's duration in nanoseconds, or to 0 when
 * format info is null.
 */
package ly.img.android.pesdk.backend.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.VideoSource

/**
 * A video file in the composition. A negative end time is the end of the video.
 */
class VideoClip @JvmOverloads constructor(
  val uri: Uri,
  override var startTime: Long = 0L,
  private var end: Long = -1L
) : CompositionPart() {

  override val videoSource: VideoSource by lazy { VideoSource.create(uri) }

  override val audioSource: AudioSource by lazy { AudioSource(uri) }

  override var endTime: Long
    get() = if (end < 0) videoSource.fetchFormatInfo()?.durationInNanoseconds ?: 0L else end
    set(value) {
      end = value
    }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(uri, flags)
    dest.writeLong(startTime)
    // The raw end is written, not endTime, so an unset end stays negative after a parcel round
    // trip. CREATOR reads the values in this same order: uri, start, end.
    dest.writeLong(end)
  }

  override fun describeContents() = 0

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<VideoClip> {
      override fun createFromParcel(parcel: Parcel) =
        VideoClip(parcel.readParcelable(Uri::class.java.classLoader)!!, parcel.readLong(), parcel.readLong())

      override fun newArray(size: Int) = arrayOfNulls<VideoClip>(size)
    }
  }
}
