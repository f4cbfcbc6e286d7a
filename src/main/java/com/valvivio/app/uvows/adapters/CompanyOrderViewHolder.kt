/*
 * Fills an order row with the package name, a dollar-prefixed amount and a formatted expiry date.
 * It always hides the package-type label and reports row taps with 0.
 */
package com.valvivio.app.uvows.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.payment.RecOrder
import com.valvivio.app.uvows.utils.AppUtils

class CompanyOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: RecOrder,
             listener: (RecOrder, Int) -> Unit) = with(itemView) {

        var utils = AppUtils(context)
        itemView.findViewById<TextView>(R.id.tvPackageName).text = item.package_name
        // The first $ is a literal character, so an amount of 49 shows as "$49".
        itemView.findViewById<TextView>(R.id.tvAmount).text = "$${item.amount}"
        // The !! assertion throws NullPointerException when expiry_date is null, so every bound
        // order needs a date.
        itemView.findViewById<TextView>(R.id.tvExpDate).text = utils.getFormattedDate(item.expiry_date!!)
        itemView.findViewById<TextView>(R.id.tvPackageType).visibility = View.GONE
        itemView.setOnClickListener { listener(item, 0) }

    }
}
