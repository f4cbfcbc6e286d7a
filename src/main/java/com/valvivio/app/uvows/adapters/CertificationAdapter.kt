/*
 * Lists certifications from a mutable list and binds each row by position. A tap on a row's delete
 * icon reports the certification and its position to the listener. removeOne then takes that item
 * out of certList and refreshes all rows.
 */
package com.valvivio.app.uvows.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.Certification

class CertificationAdapter(
    var certList: MutableList<Certification>, val context: Context,
    val listener: (Certification, Int) -> Unit
) : RecyclerView.Adapter<CertViewHolder>(){

    override fun getItemCount(): Int {
        return certList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CertViewHolder {
        return CertViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_card_certification, parent, false))
    }

    override fun onBindViewHolder(holder: CertViewHolder, position: Int) {

        val cert = certList[position]
        holder.tvCertName.text = cert.certName
        holder.tvCertYear.text = cert.certYear

        holder.imgDelete.setOnClickListener {

            // The position is captured at bind time. Because removeOne calls notifyDataSetChanged,
            // every row is rebound and its captured position matches the list again.
            listener(cert,position)
        }

    }

    /**
     * Replaces the list reference; later removeOne calls mutate this new list.
     */
    fun updateList(list: MutableList<Certification>){
        this.certList = list
        notifyDataSetChanged()
    }

    fun removeOne(pos: Int){
        Log.d("jsgdag", "itemCount : ${itemCount}")
        Log.d("jsgdag", "pos : ${pos}")

        // Throws IndexOutOfBoundsException unless pos is in 0 until certList.size.
        certList.removeAt(pos)
        notifyDataSetChanged()
    }
}
