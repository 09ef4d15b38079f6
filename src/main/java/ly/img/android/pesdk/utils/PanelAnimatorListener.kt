package ly.img.android.pesdk.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Draws the animated panel views through a hardware layer while the animation runs.
 */
class PanelAnimatorListener(private vararg val views: View) : AnimatorListenerAdapter() {
  override fun onAnimationStart(animation: Animator) {
    views.forEach { it.setLayerType(View.LAYER_TYPE_HARDWARE, null) }
  }

  override fun onAnimationEnd(animation: Animator) {
    views.forEach { it.setLayerType(View.LAYER_TYPE_NONE, null) }
  }
}
