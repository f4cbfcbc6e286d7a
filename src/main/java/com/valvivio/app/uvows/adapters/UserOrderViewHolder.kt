/*
 * Fills one order card from a CandOrder: package name, amount, type, and a date line whose label
 * and value depend on the package kind. The views are looked up by id on every bind, and dates are
 * formatted through a new AppUtils built from the card's context.
 */
package com.valvivio.app.uvows.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.payment.CandOrder
import com.valvivio.app.uvows.utils.AppUtils

class UserOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(candOrder: CandOrder, listener: (CandOrder, Int) -> Unit) = with(itemView) {
        val context = itemView.context
        val utils = AppUtils(context)

        itemView.findViewById<TextView>(R.id.tvPackageName).text = candOrder.type_package
        // The amount is prefixed with a dollar sign as is, so an amount of 25 shows as $25.
        itemView.findViewById<TextView>(R.id.tvAmount).text = "$"+candOrder.amount
        // expiry_date must be non-null for every order, even for cv payment ones, because it is
        // unwrapped here before the branch below picks the final date.
        itemView.findViewById<TextView>(R.id.tvExpDate).text = utils.getFormattedDate(candOrder.expiry_date!!)
        itemView.findViewById<TextView>(R.id.tvPackageType).text = candOrder.type

        // This is an exact, case-sensitive match. "cv payment" shows "Requested On :" with
        // created_at, overwriting the date set above, and any other value shows "Expires On :"
        // with expiry_date.
        if(candOrder.type_package == "cv payment") {
            itemView.findViewById<TextView>(R.id.tvExx123).text = "Requested On :"
            itemView.findViewById<TextView>(R.id.tvExpDate).text = utils.getFormattedDate(candOrder.created_at!!)
        } else {
            itemView.findViewById<TextView>(R.id.tvExx123).text = "Expires On :"
            itemView.findViewById<TextView>(R.id.tvExpDate).text = utils.getFormattedDate(candOrder.expiry_date!!)
        }


        itemView.setOnClickListener {
            // The position argument passed to the listener is always 0 here.
            listener(candOrder, 0)
        }
    }
}
