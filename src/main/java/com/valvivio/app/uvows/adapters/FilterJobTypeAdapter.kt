/*
 * Renders job types as checkbox rows for a filter and reports each tick or untick to the listener
 * with the type and its new state. A row is ticked when its type_id appears in selectedItemList.
 * The adapter never edits that selection itself; the caller keeps it and pushes a new one through
 * updateSelectedItems1, which rebinds all rows. updateList replaces the shown types, and removeOne
 * deletes one by index.
 */
package com.valvivio.app.uvows.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.JobType

class FilterJobTypeAdapter(
    var jobTypeList: ArrayList<JobType>,
    val context: Context,
    var selectedItemList: ArrayList<JobType>?,
    val listener: (JobType, Boolean) -> Unit,
) :
    RecyclerView.Adapter<FilterJobTypeAdapter.JobTypeViewHolder>() {

    var gson = Gson()

    override fun getItemCount(): Int {
        return jobTypeList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JobTypeViewHolder {
        return JobTypeViewHolder(
            LayoutInflater.from(context).inflate(R.layout.layout_checkbox_job_type, parent, false)
        )
    }

    override fun onBindViewHolder(holder: JobTypeViewHolder, position: Int) {
        holder.bind(jobTypeList[position], listener)
    }

    fun updateList(list: ArrayList<JobType>) {
        jobTypeList = list
        notifyDataSetChanged()
    }

    /**
     * The selection is logged as JSON before the redraw. Every row then re-runs the tick check
     * against the new list.
     */
    fun updateSelectedItems1(list: ArrayList<JobType>) {
        selectedItemList = list
        Log.e("fjdhfkjwedhsf", Gson().toJson(selectedItemList))
        notifyDataSetChanged()
    }

    fun removeOne(pos: Int) {
        jobTypeList.removeAt(pos)
        notifyDataSetChanged()
    }

    /**
     * The holder is inner so that bind reads the adapter's current selectedItemList rather than a
     * copy taken when the holder was created.
     */
    inner class JobTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(
            jobType: JobType,
            listener: (JobType, Boolean) -> Unit
        ) {

            Log.e("fdlifkhlkf", selectedItemList?.size.toString())
            itemView.findViewById<TextView>(R.id.itemJobTypeName).text = jobType.type_name

            Log.e("fdlifkhlk2f", "selectedItemList size->" + selectedItemList?.size)
            // Tick the checkbox when this type is among the selected ones, and clear a recycled tick
            itemView.findViewById<CheckBox>(R.id.checkBox).isChecked = false
            // With a null selection, every row stays unticked.
            if (selectedItemList != null) {
                val selectedId = selectedItemList!!
                // Matching is by type_id, not object equality. If the selection holds a JobType
                // with type_id 3, the row whose type has type_id 3 is ticked even when the two are
                // different instances.
                for (type in selectedId) {
                    if (type.type_id == jobType.type_id) {
                        itemView.findViewById<CheckBox>(R.id.checkBox).isChecked = true
                    }
                }
            }

            // A tap on the row flips the checkbox in code and reports the state it was flipped to.
            itemView.findViewById<RelativeLayout>(R.id.itemType).setOnClickListener {
                if (itemView.findViewById<CheckBox>(R.id.checkBox).isChecked) {
                    itemView.findViewById<CheckBox>(R.id.checkBox).isChecked = false
                    listener(jobType, false)
                } else {
                    itemView.findViewById<CheckBox>(R.id.checkBox).isChecked = true
                    listener(jobType, true)
                }
            }

            // On a direct tap the checkbox toggles itself before this listener runs, so isChecked
            // already holds the new state.
            itemView.findViewById<CheckBox>(R.id.checkBox).setOnClickListener {
                if (itemView.findViewById<CheckBox>(R.id.checkBox).isChecked) {
                    listener(jobType, true)
                } else {
                    listener(jobType, false)
                }
            }
        }
    }
}
