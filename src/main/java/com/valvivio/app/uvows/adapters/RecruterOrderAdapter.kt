/*
 * Binds a replaceable list of RecOrder items to cards inflated from layout_card_rec_package. It
 * sets the message and price text itself and leaves only the click wiring to RecOrderViewHolder.
 * Its listener takes the order and a position, which the holder's one-argument callback lacks, so
 * each row's callback is wrapped here.
 */
package com.valvivio.app.uvows.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.RecOrder

class RecruterOrderAdapter(
    var packageList: List<RecOrder>,
    val context: Context,
    val listener: (RecOrder, Int) -> Unit
) :
    RecyclerView.Adapter<RecOrderViewHolder>() {
    override fun getItemCount(): Int {
        return packageList.size
    }

    /**
     * RecOrderViewHolder needs tvPackageMsg, tvPackagePrice and imageView ids in this layout. A
     * missing imageView throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecOrderViewHolder {
        return RecOrderViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.layout_card_rec_package,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecOrderViewHolder, position: Int) {
        val currentPos = packageList[position]

        holder.tvPackageMsg.text = currentPos.packageMsg

        holder.tvPackagePrice.text = "$" + currentPos.packageAmount
        // The lambda captures position as of this bind, so the index reported is the one the row
        // had when it was last bound.
        holder.bind(currentPos) { listener(it, position) }

    }

    /**
     * The list reference is replaced, not copied, and every visible row is rebound.
     */
    fun updateList(list: List<RecOrder>) {
        packageList = list
        notifyDataSetChanged()
    }
}
