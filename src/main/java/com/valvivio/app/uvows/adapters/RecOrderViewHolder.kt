/*
 * Looks up the message, price and image views once when the holder is created, so the adapter can
 * set their text directly. bind only wires the row click to report the order.
 */
package com.valvivio.app.uvows.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.RecOrder

class RecOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvPackageMsg = itemView.findViewById<TextView>(R.id.tvPackageMsg)
    val tvPackagePrice = itemView.findViewById<TextView>(R.id.tvPackagePrice)
    val imageView: ImageView = itemView.findViewById(R.id.imageView)

    fun bind(item: RecOrder, listener: (RecOrder) -> Unit) {
        itemView.setOnClickListener { listener(item) }
    }
}
