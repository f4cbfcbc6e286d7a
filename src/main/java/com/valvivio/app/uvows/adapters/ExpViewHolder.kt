/*
 * Holds the views of one work-experience card, looked up once when the holder is created so each
 * bind can fill them without searching again; bind only sets a whole-row click that hands the item
 * to the listener.
 */
package com.valvivio.app.uvows.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.WorkExp

class ExpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    val tvPosition = itemView.findViewById<TextView>(R.id.tvPosition)
    val tvCompany = itemView.findViewById<TextView>(R.id.tvCompany)
    val tvPeriod = itemView.findViewById<TextView>(R.id.tvPeriod1)
    val imgDelete = itemView.findViewById<ImageView>(R.id.imgDelete)

    fun bind(item: WorkExp, listener: (WorkExp) -> Unit) {
        itemView.setOnClickListener{listener(item)}
    }
}
