/*
 * Binds TimeLineData entries to cardview_timeline cards. Title, subtitle and period are copied
 * straight from the item, and the marker area switches between three views, leaving exactly one of
 * imageCert, layoutTblue and layoutTgrey visible in each row. updateList swaps in a new backing
 * list and removeOne deletes one entry, and both then redraw the whole list.
 */
package com.valvivio.app.uvows.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.fragments.candidate.CandidateProfile
import com.valvivio.app.uvows.models.TimeLineData

/**
 * Certification rows show the certificate image; all other rows show the blue or grey marker, chosen
 * by highLight.
 */
class TimeLineAdapter(var timeLineDataList: MutableList<TimeLineData>, val context: Context, val listener: (TimeLineData, Int) -> Unit) :
    RecyclerView.Adapter<TimeLineViewHolder>() {

    override fun getItemCount(): Int {
        return timeLineDataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeLineViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cardview_timeline, parent, false)
        return TimeLineViewHolder(view)
    }

    /**
     * Every branch below sets all three marker views explicitly because a recycled holder still
     * carries the visibility left by its previous item. For example, a non-certification item with
     * highLight true shows only layoutTblue, even if the holder last showed a certificate image.
     */
    override fun onBindViewHolder(holder: TimeLineViewHolder, position: Int) {
        val item = timeLineDataList[position]
        holder.tvTitle.text = item.title
        holder.tvSubTitle.text = item.subTitle
        holder.tvPeriod.text = item.period

        Log.d("slkfhdsf", item.type.toString())
        // A null type falls through to the else branch like any other type.
        if (item.type!=null && item.type==CandidateProfile.TIME_LINE_TYPE_CERTIFICATION) {
            holder.imageCert.visibility = View.VISIBLE
            holder.layoutTblue.visibility = View.GONE
            holder.layoutTgrey.visibility = View.GONE

        } else {
            holder.imageCert.visibility = View.GONE
            if(item.highLight) {
                holder.layoutTblue.visibility = View.VISIBLE
                holder.layoutTgrey.visibility = View.GONE
            } else {
                holder.layoutTblue.visibility = View.GONE
                holder.layoutTgrey.visibility = View.VISIBLE
            }

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: MutableList<TimeLineData>) {
        // The passed list is kept by reference, so later removeOne calls also remove entries from
        // the caller's list.
        timeLineDataList = list
        notifyDataSetChanged()
    }


    @SuppressLint("NotifyDataSetChanged")
    fun removeOne(pos: Int) {
        Log.d("jsgdag", "itemCount : "+ itemCount)
        Log.d("jsgdag", "pos : "+ pos)

        // pos must be within 0 until itemCount, otherwise removeAt throws
        // IndexOutOfBoundsException after the two log lines have already run.
        timeLineDataList.removeAt(pos)
        notifyDataSetChanged()
    }



}
