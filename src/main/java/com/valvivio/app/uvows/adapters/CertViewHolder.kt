/*
 * Caches the name, year and delete-icon views once per holder, so CertificationAdapter can set
 * text and attach the delete handler directly without repeated lookups. bind only attaches a
 * whole-row tap that passes the certification to its listener.
 */
package com.valvivio.app.uvows.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.Certification

class CertViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val tvCertName = itemView.findViewById<TextView>(R.id.tvCertName)
    val tvCertYear = itemView.findViewById<TextView>(R.id.tvCertYear)
    val imgDelete = itemView.findViewById<ImageView>(R.id.imgDelete)

    fun bind(item: Certification,
             listener: (Certification) -> Unit) = with(itemView) {


        itemView.setOnClickListener { listener(item) }


    }
}
