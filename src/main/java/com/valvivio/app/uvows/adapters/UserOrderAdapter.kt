/*
 * Shows CandOrder entries as layout_card_my_order cards, one per order, with
 * UserOrderViewHolder.bind filling in the texts and click handling for each. updateList swaps in a
 * new list by reference and removeOne deletes an entry from the current one. Both then call
 * notifyDataSetChanged, so the whole list is rebound rather than animated.
 */
package com.valvivio.app.uvows.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.payment.CandOrder

class UserOrderAdapter(var orderList: MutableList<CandOrder>, val context: Context, val listener: (CandOrder, Int) -> Unit) :
    RecyclerView.Adapter<UserOrderViewHolder>() {

    override fun getItemCount(): Int {
        return orderList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserOrderViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_card_my_order, parent, false)
        return UserOrderViewHolder(view)
    }

    override fun onBindViewHolder(holder: UserOrderViewHolder, position: Int) {
        holder.bind(orderList[position], listener)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: MutableList<CandOrder>) {
        orderList = list
        notifyDataSetChanged()
    }


    @SuppressLint("NotifyDataSetChanged")
    fun removeOne(pos: Int) {
        Log.d("jsgdag", "itemCount : "+ itemCount)
        Log.d("jsgdag", "pos : "+ pos)

        // For example, pos 2 in a list of 5 leaves 4 entries, and the former positions 3 and 4
        // become 2 and 3.
        orderList.removeAt(pos)
        notifyDataSetChanged()
    }



}
