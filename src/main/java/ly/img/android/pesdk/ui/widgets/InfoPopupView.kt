package ly.img.android.pesdk.ui.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import commonui.ControlIds
import commonui.ControlIds as PopupIds
import uiresources.Layouts as LayoutIds

/**
 * Styled information dialog overlay.
 * Modal-style popup with title, message, and confirm button.
 */
class InfoPopupView(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

  /**
   * Always receives true, because the close button is handled the same way as confirm.
   */
  interface InfoCallback { fun onResult(confirmed: Boolean) }

  class InfoCallbackAdapter(private val listener: (Boolean) -> Unit) : InfoCallback {
    override fun onResult(confirmed: Boolean) = listener(confirmed)
  }

  private var callback: InfoCallback? = null
  private var parentView: ViewGroup? = null

  init {
    View.inflate(context, LayoutIds.infoPopup, this)
    findViewById<View>(ControlIds.confirmButton).setOnClickListener { onConfirmClick(it) }
    // Closing is treated as confirming.
    findViewById<View>(ControlIds.closeButton).setOnClickListener { onConfirmClick(it) }
  }

  private fun onConfirmClick(view: View) {
    callback?.onResult(true)
    dismiss()
  }

  private fun dismiss() {
    parentView?.removeView(this)
    parentView = null
  }

  fun setCallback(cb: (Boolean) -> Unit): InfoPopupView {
    callback = InfoCallbackAdapter(cb)
    return this
  }

  /**
   * Show an info dialog with the given title and message text.
   *
   * @param title dialog title text
   * @param content body message text
   * @param rootView the root view to attach to
   */
  fun show(title: String, content: String, rootView: View) {
    // An already shown popup keeps its current title and message.
    if (parentView != null) return

    val container = rootView as ViewGroup
    // Texts are set before attaching, so the first frame already shows them.
    findViewById<TextView>(ControlIds.title)?.text = title
    findViewById<TextView>(ControlIds.message)?.text = content

    id = PopupIds.infoPopup
    container.addView(this)
    parentView = container
    // The fade-in starts from this value, giving 0 to 1 over 300 ms.
    alpha = 0f

    AnimatorSet().apply {
      playTogether(ObjectAnimator.ofFloat(this@InfoPopupView, "alpha", alpha, 1f))
      duration = 300L
      start()
    }
  }
}
