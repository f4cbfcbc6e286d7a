/*
 * Shows a recruiter package's name and its dollar-prefixed amount. A row click reports the package
 * to the listener with a fixed second argument of 0, not the row position.
 */
package com.valvivio.app.uvows.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.payment.URPackage

class RecruiterPackageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(
        item: URPackage,
        listener: (URPackage, Int) -> Unit
    ) {
        val tvPackageName = itemView.findViewById<TextView>(R.id.tvPackageName)
        val tvPackagePrice = itemView.findViewById<TextView>(R.id.tvPackagePrice)

        tvPackageName.text = item.package_name

        tvPackagePrice.text = "$" + item.amount

        itemView.setOnClickListener {
            listener(item,0)
        }

    }
}
