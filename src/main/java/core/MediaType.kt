package core

import android.net.Uri
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.decoder.VideoSource

/**
 * The kind of media a file holds, found by reading it as the editor loads a source.
 */
enum class MediaType {
  IMAGE, VIDEO;

  companion object {
    /**
     * @return the media type of the file, or null if it is neither an image nor a video
     */
    @JvmStatic
    fun fromUri(uri: Uri): MediaType? = when {
      ImageSource.create(uri).isSupportedImage -> IMAGE
      VideoSource.create(uri).fetchFormatInfo() != null -> VIDEO
      else -> null
    }
  }
}
