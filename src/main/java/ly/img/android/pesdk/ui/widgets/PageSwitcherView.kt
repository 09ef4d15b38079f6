/*
 * Uses the container's children as pages and shows one at a time. Setting page hides every child
 * except the old and new pages, then slides the old page out and the new one in horizontally.
 * Adding a child reruns the same logic for the current page, so new pages start hidden. If either
 * index has no child, visibility is switched without animation, and tabListener is invoked after
 * every update.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import ly.img.android.pesdk.backend.views.abstracts.UiContainerLayout
import ly.img.android.pesdk.utils.AnimatorListenerSet

/**
 * Widget that contains multiple pages that can be switched between.
 * Animates transitions between pages with a slide effect.
 */
open class PageSwitcherView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null
) : UiContainerLayout(context, attrs) {

  var pageTitles: List<PageTitleItem>? = null
    private set
  /**
   * Current page index. Setting this will animate transition to that page.
   */
  var page: Int = 0
    set(p) {
      // This is called before the field changes, so old is the previous page. Setting the same
      // value only hides the other pages and notifies the listener.
      invalidPage(p, field)
      field = p
    }

  /** The pages are the children, in their order. */
  private val pages: List<View>
    get() = List(childCount) { getChildAt(it) }
  /**
   * Holds the running transition so a new page switch can cancel it.
   */
  private var currentAnimator: Animator? = null

  var tabListener: (() -> Unit)? = null

  @SuppressLint("ObjectAnimatorBinding")
  private fun invalidPage(new: Int, old: Int = -1) {
    val newChild = pages.getOrNull(new)
    val oldChild = pages.getOrNull(old)
    pages
        .filter { it != newChild && it != oldChild }
        .forEach { it.visibility = View.GONE }
    if (old != new) {
      if (oldChild == null || newChild == null) {
        oldChild?.visibility = View.GONE
        newChild?.visibility = View.VISIBLE
      } else {
        AnimatorSet().also { animatorSet ->
          currentAnimator?.cancel()
          currentAnimator = animatorSet
          val pos = width
          // Only a hidden page, or one already about a full width away, is moved off-screen. A
          // page caught mid-slide, such as at translationX 600 with width 1080, continues from
          // where it is.
          if (newChild.visibility == View.GONE ||
              Math.abs(newChild.translationX) >= pos - 1) {
            // Moving forward brings the new page in from the right and sends the old one out to
            // the left.
            newChild.translationX = if (old < new) pos.toFloat() else -pos.toFloat()
          }
          animatorSet.playTogether(
              ObjectAnimator.ofFloat(oldChild, "translationX",
                  oldChild.translationX,
                  if (old < new) -pos.toFloat() else pos.toFloat()),
              ObjectAnimator.ofFloat(newChild, "translationX", newChild.translationX, 0f)
          )
          animatorSet.interpolator = AccelerateDecelerateInterpolator()
          animatorSet.duration = 500
          animatorSet.addListener(AnimatorListenerSet(
              onStart = { newChild.visibility = View.VISIBLE },
              onEnd = { oldChild.visibility = View.GONE }))
          animatorSet.start()
        }
      }
    }
    tabListener?.invoke()
  }

  override fun addView(view: View, index: Int, params: ViewGroup.LayoutParams) {
    super.addView(view, index, params)
    // Runs after super so the new child is counted; children other than the current page are
    // hidden.
    invalidPage(page)
  }

  override fun addViewInLayout(child: View, index: Int, params: ViewGroup.LayoutParams,
                               preventRequestLayout: Boolean): Boolean {
    return super.addViewInLayout(child, index, params, preventRequestLayout).also {
      invalidPage(page)
    }
  }

  /** Number of pages in the switcher. */
  val pageCount: Int get() = childCount

  companion object
}
