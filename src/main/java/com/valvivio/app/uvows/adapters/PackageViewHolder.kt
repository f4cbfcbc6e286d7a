/*
 * Fills a package card with the name, a price prefixed by a dollar sign and the message, then
 * picks an icon by package type using the type constants from BoostProfile. A click anywhere on
 * the row reports the package to the listener with a fixed second argument of 0.
 */
package com.valvivio.app.uvows.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.fragments.candidate.BoostProfile
import com.valvivio.app.uvows.models.payment.UPackage

class PackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(uPackage: UPackage, listener: (UPackage, Int) -> Unit) {
        val tvPackageTitle = itemView.findViewById<TextView>(R.id.tvPackageTitle)
        val tvPackagePrice = itemView.findViewById<TextView>(R.id.tvPackagePrice)
        val tvPackageMsg = itemView.findViewById<TextView>(R.id.tvPackageMsg)
        val context = itemView.context

        tvPackageTitle.text = uPackage.package_name
        // The amount is appended to a literal dollar sign with no number formatting, so it shows
        // exactly as the model holds it.
        tvPackagePrice.text = "$"+uPackage.packageAmount
        tvPackageMsg.text = uPackage.packageMsg
        // A type matching none of the three constants leaves the image untouched, so a recycled
        // row keeps the icon it showed before.
        when(uPackage.packageType) {
            BoostProfile.TYPE_PACKAGE_FEATURE -> {
                itemView.findViewById<ImageView>(R.id.imageView).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_ic_02))
            }
            BoostProfile.TYPE_PACKAGE_BOOST -> {
                itemView.findViewById<ImageView>(R.id.imageView).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.boost_ic_02))
            }
            BoostProfile.TYPE_PACKAGE_BOOST_FEATURE -> {
                itemView.findViewById<ImageView>(R.id.imageView).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.boost_feature_ic_02))
            }
            else -> {
            }
        }

        itemView.setOnClickListener {
            listener(uPackage,0)
        }
    }
}
