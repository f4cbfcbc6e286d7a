/*
 * Lists a company's purchased orders. Row filling is delegated to CompanyOrderViewHolder.bind, and
 * the listener is handed through so row taps reach the caller. updateList swaps in a new list and
 * removeOne deletes one entry; both refresh every row.
 */
package com.valvivio.app.uvows.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.payment.RecOrder

class CompanyOrderAdapter(
    var orderList: MutableList<RecOrder>, val context: Context,
    val listener: (RecOrder, Int) -> Unit
) : RecyclerView.Adapter<CompanyOrderViewHolder>(){

    override fun getItemCount(): Int {
        return orderList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanyOrderViewHolder {
        return CompanyOrderViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_card_my_order, parent, false))
    }

    override fun onBindViewHolder(holder: CompanyOrderViewHolder, position: Int) {
        // The holder sets its own click listener, so binding needs only the item and the callback.
        holder.bind(orderList[position], listener)

    }

    /**
     * Stores the caller's list reference rather than a copy.
     */
    fun updateList(list: MutableList<RecOrder>){
        this.orderList = list
        notifyDataSetChanged()
    }

    fun removeOne(pos: Int){
        Log.d("jsgdag", "itemCount : ${itemCount}")
        Log.d("jsgdag", "pos : ${pos}")

        // removeAt throws IndexOutOfBoundsException when pos is outside 0 until orderList.size.
        orderList.removeAt(pos)
        notifyDataSetChanged()
    }
}
