/*
 * Fills a company-request row with name, location, email and website, and shows the website field
 * only when it holds a usable value. Taps go to a single listener along with a type code. A
 * whole-row tap sends TYPE_NORMAL, the call button sends TYPE_CALL and the email button sends
 * TYPE_EMAIL, so the caller tells the actions apart by the Int alone.
 */
package com.valvivio.app.uvows.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.fragments.candidate.CompanyRequests
import com.valvivio.app.uvows.models.CompanyRequest
import com.valvivio.app.uvows.utils.openAsWebsiteUrl

class CRequestViewHolder(itemView: View)  : RecyclerView.ViewHolder(itemView) {

    fun bind(item: CompanyRequest,
             listener: (CompanyRequest, Int) -> Unit) = with(itemView) {

        itemView.findViewById<TextView>(R.id.tvCompanyName).text = item.name
        itemView.findViewById<TextView>(R.id.tvPlace).text = item.location
        itemView.findViewById<TextView>(R.id.tvEmailCompany).text = item.email
        itemView.findViewById<TextView>(R.id.tvCompWebsite).text = item.company_website


        itemView.findViewById<TextView>(R.id.tvCompWebsite).setOnClickListener {
            val companyWebsite = item.company_website
            // The website text is passed to openAsWebsiteUrl only when it is non-null, using the
            // row's context.
            if (companyWebsite != null){
                companyWebsite.openAsWebsiteUrl(itemView.context)
            }
        }

        // A null or blank website, or the literal text "null", hides the field with GONE so it
        // takes no space. Both branches set visibility, so a recycled row never keeps the previous
        // item's state.
        if (item.company_website != "null" && !item.company_website.isNullOrBlank()){
            itemView.findViewById<TextView>(R.id.tvCompWebsite).visibility = View.VISIBLE
        }else{
            itemView.findViewById<TextView>(R.id.tvCompWebsite).visibility = View.GONE
        }

        itemView.setOnClickListener { listener(item, CompanyRequests.TYPE_NORMAL) }

        itemView.findViewById<TextView>(R.id.tvCallRecruiter).setOnClickListener { listener(item, CompanyRequests.TYPE_CALL) }
        itemView.findViewById<TextView>(R.id.tvSendEmail).setOnClickListener { listener(item, CompanyRequests.TYPE_EMAIL) }

    }

}
