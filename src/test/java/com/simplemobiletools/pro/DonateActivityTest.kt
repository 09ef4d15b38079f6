/*
 * Robolectric tests of DonateActivity, started with an icon id list and a launcher name as extras.
 * rows() lays out the donation list and reads each row's text. The tests check three things: the
 * main page lists two rows; tapping the first row hands out a VIEW intent; and tapping the second
 * row opens the crypto page with six rows, where back first returns to the main page and then
 * finishes the activity.
 */
package com.simplemobiletools.pro

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.simplemobiletools.pro.activities.DonateActivity
import com.simplemobiletools.pro.fragments.DonateCryptoFragment
import com.simplemobiletools.pro.fragments.DonateMainFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DonateActivityTest {
    private lateinit var controller: ActivityController<DonateActivity>
    private val activity get() = controller.get()

    @Before
    fun start() {
        val intent = Intent(Intent.ACTION_MAIN)
            .setClassName("com.simplemobiletools.pro", DonateActivity::class.java.name)
            .putIntegerArrayListExtra("app_icon_ids", arrayListOf(1))
            .putExtra("app_launcher_name", "Gallery")
        // setup drives the activity through create, start and resume, so its views exist when the
        // tests look them up.
        controller = Robolectric.buildActivity(DonateActivity::class.java, intent).setup()
    }

    @After
    fun stop() = controller.close()

    private fun rows(): List<String> {
        // Runs pending main-looper work, such as fragment transactions, before the list is looked
        // up.
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<RecyclerView>(R.id.donate_list)
        // Measures and lays the list out by hand so that its rows exist as children. Only children
        // are read, so only rows that fit in the 2000 px height are counted.
        list.measure(800, 2000)
        list.layout(0, 0, 800, 2000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_tv).text.toString() }
    }

    private fun tapRow(position: Int) {
        // Called only for its layout side effect, so that the child at position exists to be
        // clicked.
        rows()
        activity.findViewById<RecyclerView>(R.id.donate_list).getChildAt(position).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun mainPageShowsPaypalAndCrypto() {
        assertEquals(listOf("PayPal", "Cryptocurrency"), rows())
        assertEquals("Gallery", activity.appLauncherName)
    }

    @Test
    fun paypalStartsViewIntentForItsLink() {
        tapRow(0)
        // Robolectric records the started intent instead of launching anything, so it can be read
        // back here.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // Only the start of the data string is checked, not the full address.
        assertTrue(started.dataString!!.startsWith("https://paypal.me/"))
    }

    @Test
    fun cryptoShowsSixCoinsAndBackReturnsThenFinishes() {
        tapRow(1)
        assertTrue(activity.supportFragmentManager.findFragmentByTag(DonateActivity.DONATE_CRYPTO) is DonateCryptoFragment)
        assertEquals(6, rows().size)

        // The first back press pops the crypto page and leaves the activity open. The second, with
        // only the main page left, finishes the activity.
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.findFragmentByTag(DonateActivity.DONATE_MAIN) is DonateMainFragment)
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
