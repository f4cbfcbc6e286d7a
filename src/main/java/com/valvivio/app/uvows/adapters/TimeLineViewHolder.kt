/*
 * Caches the views of one timeline card: three TextViews for title, subtitle and period, the grey
 * and blue marker layouts, and the certificate image, each found once by id when the holder is
 * created. bind can make the whole card clickable, passing the bound TimeLineData to the given
 * listener.
 */
package com.valvivio.app.uvows.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.TimeLineData

class TimeLineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
    val tvSubTitle = itemView.findViewById<TextView>(R.id.tvSubTitle)
    val tvPeriod = itemView.findViewById<TextView>(R.id.tvPeriod)
    val layoutTgrey = itemView.findViewById<LinearLayout>(R.id.layoutTgrey)
    val layoutTblue = itemView.findViewById<LinearLayout>(R.id.layoutTblue)
    val imageCert = itemView.findViewById<ImageView>(R.id.imageCert)

    fun bind(item: TimeLineData, listener: (TimeLineData) -> Unit) = with(itemView) {
        itemView.setOnClickListener {
            listener(item)
        }
    }
}
