package ly.img.android.pesdk.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * An animator listener made of the given callbacks; either may be left out.
 */
class AnimatorListenerSet(
    private val onStart: ((Animator) -> Unit)? = null,
    private val onEnd: ((Animator) -> Unit)? = null
) : AnimatorListenerAdapter() {
  override fun onAnimationStart(animation: Animator) {
    onStart?.invoke(animation)
  }

  override fun onAnimationEnd(animation: Animator) {
    onEnd?.invoke(animation)
  }
}
