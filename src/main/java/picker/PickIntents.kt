package picker

import android.content.Intent

/**
 * Intents that let the user pick media from the gallery.
 */
object PickIntents {
  /**
   * @param allowMultiple true to let the user pick several images
   */
  @JvmStatic
  fun createImagePickIntent(allowMultiple: Boolean): Intent =
      Intent(Intent.ACTION_PICK).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
}
