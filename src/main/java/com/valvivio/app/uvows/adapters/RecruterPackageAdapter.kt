/*
 * Binds a replaceable list of URPackage items to cards from layout_card_rec_package, the same
 * layout the order adapter uses. Each item and the shared listener go to RecruiterPackageHolder,
 * which always sends 0 as the index.
 */
package com.valvivio.app.uvows.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.payment.URPackage

class RecruterPackageAdapter(
    var packageList: List<URPackage>,
    val context: Context,
    val listener: (URPackage, Int) -> Unit
) :
    RecyclerView.Adapter<RecruiterPackageHolder>() {
    override fun getItemCount(): Int {
        return packageList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecruiterPackageHolder {
        return RecruiterPackageHolder(
            LayoutInflater.from(context).inflate(
                R.layout.layout_card_rec_package,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecruiterPackageHolder, position: Int) {
        val currentPos = packageList[position]
        holder.bind(currentPos,listener)

    }

    /**
     * Swaps the list reference and calls notifyDataSetChanged, so every visible row rebinds
     * against the new list.
     */
    fun updateList(list: List<URPackage>) {
        packageList = list
        notifyDataSetChanged()
    }
}
