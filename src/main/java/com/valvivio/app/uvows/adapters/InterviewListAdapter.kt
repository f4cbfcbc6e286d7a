/*
 * Binds a replaceable list of Interview items to cards inflated from layout_card_interview_view.
 */
package com.valvivio.app.uvows.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.Interview

/**
 * Shows the interviews in interviewList. Every row gets the same listener through
 * InterviewHolder.bind.
 */
class InterviewListAdapter(
    var interviewList: List<Interview>,
    val context: Context,
    val listener: (Interview, Int) -> Unit
) :
    RecyclerView.Adapter<InterviewHolder>() {
    override fun getItemCount(): Int {
        return interviewList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InterviewHolder {
        return InterviewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.layout_card_interview_view,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: InterviewHolder, position: Int) {
        // RecyclerView only asks for positions below getItemCount, so the index stays within the
        // current list.
        val currentPos = interviewList[position]
        holder.bind(currentPos,listener)

    }

    /**
     * The passed list is stored as-is, not copied, and notifyDataSetChanged rebinds every visible
     * row; later edits to that list show only after another notify.
     */
    fun updateList(list: List<Interview>) {
        interviewList = list
        notifyDataSetChanged()
    }
}
