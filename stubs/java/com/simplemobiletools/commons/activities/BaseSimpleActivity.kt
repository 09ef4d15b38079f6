// Stand-in for the commons library's BaseSimpleActivity (not served by any registry): an AppCompatActivity
// that colours its bars and toolbar from the theme.
package com.simplemobiletools.commons.activities

import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.ColorUtils
import androidx.core.view.ScrollingView
import com.google.android.material.appbar.MaterialToolbar
import com.simplemobiletools.commons.extensions.getProperBackgroundColor
import com.simplemobiletools.commons.extensions.getProperPrimaryColor
import com.simplemobiletools.commons.helpers.NavigationIcon

abstract class BaseSimpleActivity : AppCompatActivity() {
    abstract val appIconIDs: ArrayList<Int>
    abstract val appLauncherName: String

    /**
     * In this stub useTopSearchMenu is ignored and only the background and navigation bar colours
     * are set, whereas the commons library's version also uses it when it lays out the views
     * around the system bars.
     */
    fun updateMaterialActivityViews(mainCoordinatorLayout: CoordinatorLayout?, nestedView: View?, useTransparentNavigation: Boolean, useTopSearchMenu: Boolean) {
        mainCoordinatorLayout?.setBackgroundColor(getProperBackgroundColor())
        nestedView?.setBackgroundColor(getProperBackgroundColor())
        if (useTransparentNavigation) {
            window.navigationBarColor = Color.TRANSPARENT
        }
    }

    fun setupToolbar(toolbar: MaterialToolbar, toolbarNavigationIcon: NavigationIcon) {
        when (toolbarNavigationIcon) {
            NavigationIcon.Arrow -> toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    fun updateTopBarColors(toolbar: MaterialToolbar, color: Int) {
        val contrastColor = if (ColorUtils.calculateLuminance(color) > 0.5) Color.BLACK else Color.WHITE
        toolbar.setBackgroundColor(color)
        toolbar.setTitleTextColor(contrastColor)
        toolbar.navigationIcon?.setTint(contrastColor)
        window.statusBarColor = color
    }

    fun setupMaterialScrollListener(scrollingView: ScrollingView?, toolbar: MaterialToolbar) {
        (scrollingView as? View)?.setOnScrollChangeListener { _, _, _, _, _ ->
            val scrolled = scrollingView.computeVerticalScrollOffset() > 0
            updateTopBarColors(toolbar, if (scrolled) getProperPrimaryColor() else getProperBackgroundColor())
        }
    }
}
