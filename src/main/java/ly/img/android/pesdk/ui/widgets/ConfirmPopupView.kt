/*
 * Shows a confirm dialog as a dimmed overlay inside a given ViewGroup and reports the user's
 * choice through a callback. show fills in any given texts and calls showIn, which attaches the
 * overlay under the confirmPopup id and fades it in. Confirm reports true, while cancel and close
 * both report false, and in each case the popup is then removed. The companion's dismissExisting
 * finds a shown popup by its id and cancels it.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import commonui.ControlIds
import commonui.ControlIds as PopupIds
import uiresources.Layouts as LayoutIds

/**
 * Confirmation overlay with confirm, cancel and close buttons.
 */
open class ConfirmPopupView(context: Context) : RelativeLayout(context) {

    interface ConfirmCallback {
        fun onResult(confirmed: Boolean)
    }

    class ConfirmCallbackAdapter(private val listener: (Boolean) -> Unit) : ConfirmCallback {
        override fun onResult(confirmed: Boolean) = listener(confirmed)
    }

    private var callback: ConfirmCallback? = null
    private var parentView: ViewGroup? = null

    init {
        View.inflate(context, LayoutIds.confirmPopup, this)
        // A dimmed overlay over the whole editor, which takes the touches meant for what is below.
        setBackgroundColor(0xCC000000.toInt())
        gravity = Gravity.CENTER
        // Being clickable keeps touches from reaching the views underneath.
        isClickable = true
        findViewById<View>(ControlIds.confirmButton).setOnClickListener { onConfirmClick(it) }
        findViewById<View>(ControlIds.cancelButton).setOnClickListener { onCancelClick(it) }
        findViewById<View>(ControlIds.closeButton).setOnClickListener { onCancelClick(it) }
    }

    private fun onConfirmClick(it: View) {
        // The callback runs before removal; with no callback set, the popup is only dismissed.
        callback?.onResult(true)
        dismiss()
    }

    private fun onCancelClick(it: View) {
        callback?.onResult(false)
        dismiss()
    }

    /**
     * Dismissing does not notify the callback, and calling it again does nothing once parentView
     * is null.
     */
    open fun dismiss() {
        parentView?.removeView(this)
        parentView = null
    }

    /**
     * Replaces any earlier callback and returns this so calls can be chained.
     */
    open fun setCallback(cb: (Boolean) -> Unit): ConfirmPopupView {
        callback = ConfirmCallbackAdapter(cb)
        return this
    }

    open fun showIn(rootView: View) {
        // Showing a popup that is already attached does nothing.
        if (parentView == null) {
            // rootView must be a ViewGroup; any other view throws a ClassCastException.
            val container = rootView as ViewGroup
            // The fixed id lets dismissExisting find the popup from the root.
            id = PopupIds.confirmPopup
            container.addView(this)
            this.parentView = container
            // The fade runs from 0 to 1 over 300 ms.
            alpha = 0f
            AnimatorSet().apply {
                playTogether(ObjectAnimator.ofFloat(this@ConfirmPopupView, "alpha", alpha, 1f))
                duration = 300L
                start()
            }
        }
    }

    /**
     * Overload that also sets the title, message and button texts.
     */
    open fun show(rootView: View, title: String? = null, message: String? = null,
             confirmText: String? = null, cancelText: String? = null) {
        // Null arguments leave the texts from the layout unchanged.
        title?.let { findViewById<TextView>(ControlIds.title)?.text = it }
        message?.let { findViewById<TextView>(ControlIds.message)?.text = it }
        confirmText?.let { findViewById<TextView>(ControlIds.confirmButton)?.text = it }
        cancelText?.let { findViewById<TextView>(ControlIds.cancelButton)?.text = it }
        showIn(rootView)
    }

    companion object {
        fun dismissExisting(rootView: View): Boolean {
            // findViewById returns the first match under rootView, and as? yields null if that
            // view is not a ConfirmPopupView.
            val existing = (rootView as ViewGroup).findViewById<View>(PopupIds.confirmPopup) as? ConfirmPopupView
            if (existing != null) {
                // Takes the cancel path, so the callback gets false and the popup is removed.
                existing.cancelListener.onClick(existing)
                return true
            }
            return false
        }
    }

    /**
     * This is initialized after init runs, following declaration order; only dismissExisting uses
     * it.
     */
    private val cancelListener = View.OnClickListener { view: View -> onCancelClick(view) }
}
