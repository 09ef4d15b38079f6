/*
 * Shows a list of DonateItem rows in a RecyclerView and reports a tap on a row to the caller's
 * itemClick callback, passing the row's adapter position. onCreateViewHolder inflates a card row
 * and sets the card background and label color from the theme. onBindViewHolder then looks up the
 * item by position in data, sets its drawable and text, and attaches the click listener through
 * the ViewHolder. The adapter reads data by index and does not copy it, so any change to that list
 * needs the usual RecyclerView notify calls.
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

class DonateAdapter(val context: Activity, val data: ArrayList<DonateItem>,
                    val itemClick: (Int) -> Unit) : RecyclerView.Adapter<DonateAdapter.ViewHolder>() {
    private val inflater = context.layoutInflater

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            DonateAdapter.ViewHolder {
        // The destructured triple holds the inflated row root and the card and label found inside
        // it, so the colors can be applied once per created holder.
        val (view, contentView, text) = inflateView(parent)
        val background = context.getProperBackgroundColor()
        val primaryColor = context.getProperPrimaryColor()
        contentView.setCardBackgroundColor(background)
        // fillView sets this label's color again on every bind, so the bound row shows the text
        // color rather than this primary color.
        text.setTextColor(primaryColor)
        return ViewHolder(view)
    }

    private fun inflateView(parent: ViewGroup): Triple<View, MaterialCardView, TextView> {
        val view = inflater.inflate(R.layout.row_donate, parent, false)
        val contentView = view.findViewById<MaterialCardView>(R.id.item_contentView)
        val text = view.findViewById<TextView>(R.id.item_tv)
        return Triple(view, contentView, text)
    }

    override fun onBindViewHolder(holder: DonateAdapter.ViewHolder, position: Int) {
        // The holder is stored as the row's tag so code that holds only the row view can get back
        // to its holder.
        holder.itemView.tag = holder
        // Because true is passed for single clicks, every bound row gets a listener. The listener
        // captures the position at bind time, so a row that moves without a rebind reports its old
        // position.
        holder.bindView(position, true, true)
        fillView(holder.itemView, data[position])
    }

    private fun fillView(view: View, item: DonateItem) {
        // These lookups run on every bind. The casts throw if row_donate lacks these ids or uses
        // other view types for them.
        val image = view.findViewById(R.id.item_imageView) as ImageView
        image.setImageDrawable(item.drawable)
        val text = view.findViewById(R.id.item_tv) as TextView
        text.setTextColor(view.context.getProperTextColor())
        // desc is a string resource id, resolved against the row's own context.
        text.text = view.context.getString(item.desc)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * ViewHolder is inner so that its click handler can reach the adapter's itemClick.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        // allowLongClick is accepted but not used
        fun bindView(pos: Int, allowSingleClick: Boolean, allowLongClick: Boolean) {
            if (allowSingleClick) {
                itemView.setOnClickListener {
                    viewClick(pos)
                }
            } else {
                // Clearing the listener stops a recycled row from firing a callback left over from
                // an earlier bind.
                itemView.setOnClickListener(null)
            }
        }

        fun viewClick(pos: Int) {
            itemClick.invoke(pos)
        }
    }
}
