/*
 * Lists Institution entries as cards showing name, course and from/to dates, each with a delete
 * icon. A tap on the icon sends the item and the position it was bound at to the listener.
 * removeOne then takes that index out of the held mutable list and redraws every row, so the
 * remaining icons get fresh positions. updateList swaps in another list.
 */
package com.valvivio.app.uvows.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.Institution
import androidx.recyclerview.widget.RecyclerView

class InstitutionListAdapter(var instItemsList: MutableList<Institution>,
                             val context: Context?,
                             val listener: (Institution, Int) -> Unit
) : RecyclerView.Adapter<InstViewHolder>() {

    override fun getItemCount(): Int {
        return instItemsList.size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstViewHolder {
        return InstViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_card_institution_01, parent, false))
    }

    override fun onBindViewHolder(holder: InstViewHolder, position: Int) {
        holder.tvInstName?.text = instItemsList[position].instName

        val item: Institution = instItemsList.get(position)
        // position is fixed when the row is bound. It stays correct only because removeOne rebinds
        // every row after a removal.
        holder.imgDelete.setOnClickListener {
            listener(item, position)
        }


        holder.tvInstName.text = item.instName
        holder.tvCourseName.text = item.instCourse
        holder.tvFromDate.text = item.fromDate
        holder.tvToDate.text = item.toDate
    }
    fun updateList(list: MutableList<Institution>){
        instItemsList = list
        notifyDataSetChanged()
    }

    fun removeOne(pos: Int){
        Log.d("jsgdag","itemCount : "+itemCount)
        Log.d("jsgdag","pos : "+pos)
        // This removes from the list object the adapter was given, so the caller's list changes
        // too. An index outside 0 until itemCount throws IndexOutOfBoundsException.
        instItemsList.removeAt(pos)
        notifyDataSetChanged()
    }
}
