package base

import ly.img.android.R

/**
 * Hints the editor shows as toasts.
 */
object StringIds {
  @JvmField val imgly_misc_imagetype_hint = R.string.imgly_misc_imagetype_hint
  @JvmField val imgly_misc_imagepicker_hint = R.string.imgly_misc_imagepicker_hint
}
