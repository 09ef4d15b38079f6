// Stand-in for the commons library's extensions (not served by any registry): the colours come from the
// activity's theme, and a view intent goes to whatever activity handles it.
package com.simplemobiletools.commons.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

private fun Context.themeColor(attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return if (value.resourceId != 0) getColor(value.resourceId) else value.data
}

fun Context.getProperBackgroundColor() = themeColor(android.R.attr.colorBackground)

fun Context.getProperPrimaryColor() = themeColor(android.R.attr.colorPrimary)

fun Context.getProperTextColor() = themeColor(android.R.attr.textColorPrimary)

fun Context.updateTextColors(viewGroup: ViewGroup) {
    val textColor = getProperTextColor()
    for (i in 0 until viewGroup.childCount) {
        when (val view = viewGroup.getChildAt(i)) {
            is TextView -> view.setTextColor(textColor)
            is ViewGroup -> updateTextColors(view)
        }
    }
}

fun Activity.launchViewIntent(url: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(this, url, Toast.LENGTH_LONG).show()
    }
}
