/*
 * Builds the cryptocurrency donation screen by inflating its layout and showing a fixed list of
 * six logo-and-label entries through DonateAdapter in a vertical RecyclerView. The host activity
 * is cast to DonateActivity without a check, so this fragment only works inside that activity,
 * which is handed the list for its setupMaterialScrollListener.
 */
package com.simplemobiletools.pro.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.simplemobiletools.pro.R
import com.simplemobiletools.pro.activities.DonateActivity
import com.simplemobiletools.pro.adapters.DonateAdapter
import com.simplemobiletools.pro.models.DonateItem

class DonateCryptoFragment : Fragment() {
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_donate_crypto, container, false)
        // The order of these entries sets their adapter positions, which are the values passed to
        // the click callback.
        val all = arrayListOf(
            DonateItem(view.context.getDrawable(R.drawable.ic_logo_bnb), R.string.donate_bnb),
            DonateItem(view.context.getDrawable(R.drawable.ic_logo_btc), R.string.donate_btc),
            DonateItem(view.context.getDrawable(R.drawable.ic_logo_ltc), R.string.donate_ltc),
            DonateItem(view.context.getDrawable(R.drawable.ic_logo_doge), R.string.donate_dog),
            DonateItem(view.context.getDrawable(R.drawable.ic_logo_obsc), R.string.donate_obsc),
            DonateItem(view.context.getDrawable(R.drawable.ic_logo_eth), R.string.donate_eth)
        )
        // While onCreateView runs, activity is attached and not null, but the cast throws if the
        // host is any activity other than DonateActivity.
        view.findViewById<RecyclerView>(R.id.donate_list).apply {
            (activity as DonateActivity).setupMaterialScrollListener(this)
            layoutManager = LinearLayoutManager(view.context)
            adapter = DonateAdapter(activity as Activity, all) {
            }
        }
        return view
    }
}
