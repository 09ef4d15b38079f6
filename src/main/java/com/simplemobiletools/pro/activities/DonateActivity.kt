/*
 * Shows a two-screen donation flow in one container, swapping between a main screen and a crypto
 * screen with fragment replace transactions tagged by the companion constants. goToMainFragment
 * and goToCryptoFragment each look up an existing fragment by tag before creating a new one, store
 * it in currentFragment and commit a replace. Back presses read currentFragment to step from the
 * crypto screen back to the main one. App icon IDs and the launcher name come from intent extras,
 * falling back to empty values.
 */
package com.simplemobiletools.pro.activities

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ScrollingView
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.MaterialToolbar
import com.simplemobiletools.commons.activities.BaseSimpleActivity
import com.simplemobiletools.commons.extensions.getProperBackgroundColor
import com.simplemobiletools.commons.helpers.NavigationIcon
import com.simplemobiletools.pro.R
import com.simplemobiletools.pro.api.IDonate
import com.simplemobiletools.pro.fragments.DonateCryptoFragment
import com.simplemobiletools.pro.fragments.DonateMainFragment

class DonateActivity : BaseSimpleActivity(), IDonate {

    companion object {
        /**
         * These tags are used both to find an existing fragment and to label the one being placed,
         * so a fragment the manager restored is reused instead of a second one being created.
         */
        const val DONATE_MAIN = "donate_main"
        const val DONATE_CRYPTO = "donate_crypto"
    }

    override val appIconIDs: ArrayList<Int>
        get() = intent.getIntegerArrayListExtra("app_icon_ids") ?: ArrayList()

    override val appLauncherName: String
        get() = intent.getStringExtra("app_launcher_name") ?: ""

    private val fragments = arrayOfNulls<Fragment>(2)
    /**
     * Holds whichever fragment the last navigation call placed in the holder, and onBackPressed
     * relies on it being kept current.
     */
    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_donate)
        updateMaterialActivityViews(findViewById<CoordinatorLayout>(R.id.donate_coordinator), findViewById<ConstraintLayout>(R.id.donate_holder), true, false)
        // This runs on every create, including recreation, so the main screen is shown even if the
        // crypto screen was showing before.
        goToMainFragment()
    }

    override fun onResume() {
        super.onResume()
        // Toolbar setup runs in onResume, so its icon and colors are applied again each time the
        // activity comes back to the foreground.
        val toolbar = findViewById<MaterialToolbar>(R.id.about_toolbar)
        setupToolbar(toolbar, NavigationIcon.Arrow)
        updateTopBarColors(toolbar, getProperBackgroundColor())
    }

    override fun goToMainFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        currentFragment = supportFragmentManager.findFragmentByTag(DONATE_MAIN)
        if (currentFragment == null) {
            currentFragment = DonateMainFragment()
            fragments[0] = currentFragment
        }

        // The branch above ensures a non-null fragment, and replace drops whatever fragment the
        // holder had.
        fragmentTransaction.replace(R.id.donate_fragments_holder, currentFragment!!, DONATE_MAIN)
        fragmentTransaction.commit()
    }

    override fun goToCryptoFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        currentFragment = supportFragmentManager.findFragmentByTag(DONATE_CRYPTO)
        if (currentFragment == null) {
            currentFragment = DonateCryptoFragment()
        }

        fragmentTransaction.replace(R.id.donate_fragments_holder, currentFragment!!, DONATE_CRYPTO)
        fragmentTransaction.commit()
    }

    override fun onBackPressed() {
        // For example, back on the crypto screen returns to the main screen, while back on the
        // main screen runs the default back handling.
        if (currentFragment is DonateCryptoFragment) {
            goToMainFragment()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Links the scrolling view to this activity's toolbar.
     */
    fun setupMaterialScrollListener(scrollingView: ScrollingView) {
        val toolbar = findViewById<MaterialToolbar>(R.id.about_toolbar)
        setupMaterialScrollListener(scrollingView, toolbar)
    }

    /**
     * Same as updateMaterialActivityViews() with this activity's coordinator as the main layout.
     */
    fun updateMaterialActivityViews(mainTextView: View) {
        // Uses the same flags as the call in onCreate.
        updateMaterialActivityViews(findViewById<CoordinatorLayout>(R.id.donate_coordinator), mainTextView, true, false)
    }
}
