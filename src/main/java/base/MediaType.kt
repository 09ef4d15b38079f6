package base

import android.net.Uri
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * The kind of media a file holds, found by reading the file.
 */
enum class MediaType {
  IMAGE;

  companion object {
    /**
     * @return the media type of the file, or null if it is no image
     */
    @JvmStatic
    fun fromUri(uri: Uri): MediaType? = if (ImageSource.create(uri).isSupportedImage) IMAGE else null
  }
}
