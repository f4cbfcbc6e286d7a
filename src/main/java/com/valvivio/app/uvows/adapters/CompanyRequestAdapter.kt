/*
 * Shows a list of CompanyRequest items in a RecyclerView, inflating card_view_company_profile for
 * each row and passing each item with the callback to CRequestViewHolder.bind; updateList swaps in
 * another list and redraws every row.
 */
package com.valvivio.app.uvows.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.CompanyRequest
import androidx.recyclerview.widget.RecyclerView

class CompanyRequestAdapter(var requestList: List<CompanyRequest>,
                            val context: Context,
                            val listener: (CompanyRequest, Int) -> Unit
) : RecyclerView.Adapter<CRequestViewHolder>() {

    override fun getItemCount(): Int {
        return requestList.size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CRequestViewHolder {
        // attachToRoot is false because the RecyclerView attaches the returned view itself.
        return CRequestViewHolder(LayoutInflater.from(context).inflate(R.layout.card_view_company_profile, parent, false))
    }

    override fun onBindViewHolder(holder: CRequestViewHolder, position: Int) {
        holder.bind(requestList[position],listener)
    }
    /**
     * The new list reference replaces the old one, and notifyDataSetChanged rebinds all rows
     * without item animations.
     */
    fun updateList(list: List<CompanyRequest>){
        requestList = list
        notifyDataSetChanged()
    }
}
