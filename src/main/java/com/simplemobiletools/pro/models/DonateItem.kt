package com.simplemobiletools.pro.models

import android.graphics.drawable.Drawable
import androidx.annotation.StringRes

/**
 * One donate row: its logo and the string resource shown beside it.
 */
data class DonateItem(val drawable: Drawable?, @StringRes val desc: Int)
