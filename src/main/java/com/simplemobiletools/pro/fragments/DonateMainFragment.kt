/*
 * Builds the main donation screen, with two tinted entries shown through PayListAdapter and each
 * tap routed by its position. Position 0 opens an external web link through launchViewIntent.
 * Position 1 asks the host, as an IDonate, to switch to the crypto fragment. The host activity is
 * cast to both DonateActivity and IDonate, so it must be both. Before the list is set up, the two
 * heading texts and the whole layout are recolored with the theme's colors.
 */
package com.simplemobiletools.pro.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.simplemobiletools.commons.extensions.getProperPrimaryColor
import com.simplemobiletools.commons.extensions.getProperTextColor
import com.simplemobiletools.commons.extensions.launchViewIntent
import com.simplemobiletools.commons.extensions.updateTextColors
import com.simplemobiletools.pro.R
import com.simplemobiletools.pro.activities.DonateActivity
import com.simplemobiletools.pro.adapters.PayListAdapter
import com.simplemobiletools.pro.api.IDonate
import com.simplemobiletools.pro.models.DonateItem

class DonateMainFragment : Fragment() {
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_donate_main, container, false)
        val paypal = view.context.getDrawable(R.drawable.ic_logo_paypal)
        val crypt = view.context.getDrawable(R.drawable.ic_logo_crypto)
        // Both logos take the theme's primary color, and the safe call skips tinting if a drawable
        // could not be loaded.
        paypal?.setTint(view.context.getProperPrimaryColor())
        crypt?.setTint(view.context.getProperPrimaryColor())
        // The click handler below maps index 0 to the first entry and index 1 to the second, so a
        // change in this order must also change that mapping.
        val all = arrayListOf(
            DonateItem(paypal, R.string.donate_paypal),
            DonateItem(crypt, R.string.donate_crypto)
        )
        view.findViewById<TextView>(R.id.donate_slang).apply {
            setTextColor(view.context.getProperTextColor())
        }
        view.findViewById<TextView>(R.id.donate_recommend).apply {
            setTextColor(view.context.getProperTextColor())
        }
        // Inside apply, view still names the inflated root, not the RecyclerView, so
        // updateTextColors recolors the whole layout and the scroll_view lookup searches the full
        // screen.
        view.findViewById<RecyclerView>(R.id.donate_list).apply {
            (activity as DonateActivity).updateMaterialActivityViews(view.findViewById<View>(R.id.scroll_view))
            (activity as DonateActivity).updateTextColors(view as ViewGroup)
            layoutManager = LinearLayoutManager(view.context)
            adapter = PayListAdapter(activity as Activity, all) {
                // Any index other than 0 or 1 does nothing. With this two-item list such an index
                // does not arise.
                when (it) {
                    0 -> {
                        startPaypal()
                    }
                    1 -> {
                        (activity as IDonate).goToCryptoFragment()
                    }
                    else -> {
                    }
                }
            }
        }
        return view
    }

    fun startPaypal() {
        // If the fragment is detached, activity is null and nothing is launched.
        activity?.let {
            it.launchViewIntent("https://paypal.me/sampledonor?country.x=C2&locale.x=zh_XC")
        }
    }

}
