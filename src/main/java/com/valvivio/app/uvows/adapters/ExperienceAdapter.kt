/*
 * Lists WorkExp entries as cards showing position, company and a period built from join and end
 * dates, each with a delete icon. A tap on the icon passes the item and its bound position to the
 * listener, which can call removeOne with that position to drop the entry and redraw.
 */
package com.valvivio.app.uvows.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.WorkExp
import androidx.recyclerview.widget.RecyclerView

class ExperienceAdapter(var workExpList: MutableList<WorkExp>,
                        val context: Context,
                        val listener: (WorkExp, Int) -> Unit
) : RecyclerView.Adapter<ExpViewHolder>() {

    override fun getItemCount(): Int {
        return workExpList.size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpViewHolder {
        return ExpViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_card_work_exp_01, parent, false))
    }

    override fun onBindViewHolder(holder: ExpViewHolder, position: Int) {
        val workExp: WorkExp = workExpList.get(position)

        holder.tvPosition.text = workExp.companyPosition
        holder.tvCompany.text = workExp.companyName
        // The period joins both dates with " to ", so a join date "2019" and an end date "2021"
        // read "2019 to 2021".
        holder.tvPeriod.text = workExp.companyJoinDate + " to " + workExp.companyEndDate

        holder.imgDelete.setOnClickListener {
            // position is captured at bind time. removeOne redraws every row, so the remaining
            // icons are rebound with their new indices.
            listener(workExp, position)
        }
    }
    fun updateList(list: MutableList<WorkExp>){
        workExpList = list
        notifyDataSetChanged()
    }

    fun removeOne(pos: Int){
        Log.d("jsgdag","itemCount : "+itemCount)
        Log.d("jsgdag","pos : "+pos)
        // This removes from the same MutableList object the adapter was given, so the caller sees
        // the removal too. A pos outside 0 until itemCount throws IndexOutOfBoundsException.
        workExpList.removeAt(pos)
        notifyDataSetChanged()
    }
}
