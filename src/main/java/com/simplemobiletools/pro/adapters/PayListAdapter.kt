/*
 * Shows the list of payment choices as themed card rows and passes the adapter position of a
 * tapped row to the caller's itemClick. It works the same way as DonateAdapter but inflates
 * row_paylist. Theme colors for the card and label are set when a holder is created. Each bind
 * then loads the DonateItem at that position from data, fills in its image and string, and
 * installs a click listener whose position is fixed when the row is bound.
 */
package com.simplemobiletools.pro.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.simplemobiletools.commons.extensions.getProperBackgroundColor
import com.simplemobiletools.commons.extensions.getProperPrimaryColor
import com.simplemobiletools.commons.extensions.getProperTextColor
import com.simplemobiletools.pro.R
import com.simplemobiletools.pro.models.DonateItem
import java.util.ArrayList

class PayListAdapter (val context: Activity, val data: ArrayList<DonateItem>,
                    val itemClick: (Int) -> Unit) : RecyclerView.Adapter<PayListAdapter.ViewHolder>() {
    private val inflater = context.layoutInflater

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            PayListAdapter.ViewHolder {
        // The row root, its card and its label come back together, so the view hierarchy is
        // searched once per holder here.
        val (view, contentView, text) = inflateView(parent)
        val background = context.getProperBackgroundColor()
        val primaryColor = context.getProperPrimaryColor()
        contentView.setCardBackgroundColor(background)
        // This primary color is replaced by the theme text color in fillView, so it is visible
        // only until the row is first bound.
        text.setTextColor(primaryColor)
        return ViewHolder(view)
    }

    private fun inflateView(parent: ViewGroup): Triple<View, MaterialCardView, TextView> {
        val view = inflater.inflate(R.layout.row_paylist, parent, false)
        val contentView = view.findViewById<MaterialCardView>(R.id.item_contentView)
        val text = view.findViewById<TextView>(R.id.item_tv)
        return Triple(view, contentView, text)
    }

    override fun onBindViewHolder(holder: PayListAdapter.ViewHolder, position: Int) {
        // Tagging the row view with its holder lets code that has only the view reach its holder.
        holder.itemView.tag = holder
        // A row moved by the RecyclerView without a rebind keeps the position captured here.
        holder.bindView(position, true, true)
        fillView(holder.itemView, data[position])
    }

    private fun fillView(view: View, item: DonateItem) {
        // row_paylist must contain an ImageView and a TextView with these ids, or the casts fail
        // on bind.
        val image = view.findViewById(R.id.item_imageView) as ImageView
        image.setImageDrawable(item.drawable)
        val text = view.findViewById(R.id.item_tv) as TextView
        text.setTextColor(view.context.getProperTextColor())
        // The item's desc is a string resource id and is resolved on every bind.
        text.text = view.context.getString(item.desc)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        // allowLongClick is accepted but not used
        fun bindView(pos: Int, allowSingleClick: Boolean, allowLongClick: Boolean) {
            // With allowSingleClick set, the lambda captures pos, and a tap calls itemClick with
            // that value.
            if (allowSingleClick) {
                itemView.setOnClickListener {
                    viewClick(pos)
                }
            } else {
                // A null listener removes any handler a recycled row kept from an earlier bind.
                itemView.setOnClickListener(null)
            }
        }

        fun viewClick(pos: Int) {
            itemClick.invoke(pos)
        }
    }
}
