/*
 * Fills one interview card with the interview type, a formatted date, a status label chosen from a
 * code, and a title whose source depends on the stored login type. A click on fullItemView passes
 * the interview and its numeric id to the listener that the adapter supplies. bind looks up every
 * view again on each call and keeps no state of its own.
 */
package com.valvivio.app.uvows.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.LoginActivity
import com.valvivio.app.uvows.models.Interview
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.convertToDisplayDate

class InterviewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(interview: Interview, listener: (Interview, Int) -> Unit) {
        val tvSubTitle = itemView.findViewById<TextView>(R.id.tvSubTitle)
        val tvInterviewDate = itemView.findViewById<TextView>(R.id.tvInterviewDate)
        val fullItemView = itemView.findViewById<LinearLayout>(R.id.fullItemView)
        val context = itemView.context
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        val tvIntStatus = itemView.findViewById<TextView>(R.id.tvIntStatus)

        tvSubTitle.text = interview.interview_type

        tvInterviewDate.text = interview.date.convertToDisplayDate()

        fullItemView.setOnClickListener {
            // interview_id is converted with toInt on each click, so a non-numeric id throws when
            // the row is tapped, not when it is bound.
            listener(interview, interview.interview_id.toInt())
        }

        // Visibility is reset to VISIBLE first because holders are recycled, and a row that hid
        // the label for an unknown code would otherwise keep it hidden. Codes "5" and "6" both
        // show "Cancelled".
        tvIntStatus.visibility = View.VISIBLE
        when (interview.interview_status) {
            "1" -> {
                tvIntStatus.text = "Scheduled"
            }
            "2" -> {
                tvIntStatus.text = "On Time"
            }
            "3" -> {
                tvIntStatus.text = "Selected"
            }
            "4" -> {
                tvIntStatus.text = "Rejected"
            }
            "5" -> {
                tvIntStatus.text = "Cancelled"
            }
            "6" -> {
                tvIntStatus.text = "Cancelled"
            }
            else -> {
                tvIntStatus.visibility = View.GONE
            }
        }
        val pref = AppPref(context)
        // getLoginType must not return null here, or the !! throws. With an empty login type the
        // title is not set, so the view keeps whatever text it already had.
        if (pref.getLoginType()!!.isNotEmpty()) {
            // A candidate login sees the company name; any other non-empty login type sees the
            // candidate name.
            if (pref.getLoginType() == LoginActivity.LOGIN_TYPE_CANDIDATE) {
                tvTitle.text = interview.company_name
            } else {
                tvTitle.text = interview.candidate_name
            }
        }
    }
}
