/*
 * Caches the name, course, from-date, to-date and delete-icon views of one institution card so
 * InstitutionListAdapter can fill them on each bind; bind sets a whole-row click passing the item
 * to the listener.
 */
package com.valvivio.app.uvows.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.Institution

class InstViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    val tvInstName = itemView.findViewById<TextView>(R.id.tvInstName)
    val tvCourseName = itemView.findViewById<TextView>(R.id.tvCourseName)
    val tvFromDate = itemView.findViewById<TextView>(R.id.tvFromDate)
    val tvToDate = itemView.findViewById<TextView>(R.id.tvToDate)
    val imgDelete = itemView.findViewById<ImageView>(R.id.imgDelete)

    fun bind(item: Institution, listener: (Institution) -> Unit) {
        itemView.setOnClickListener{listener(item)}
    }
}
