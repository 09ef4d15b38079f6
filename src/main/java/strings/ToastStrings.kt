package strings

import ly.img.android.R

/**
 * Texts of the toasts the layers show.
 */
object ToastStrings {
  @JvmField
  val paintingUnavailable = R.string.imgly_painting_unavailable
}
