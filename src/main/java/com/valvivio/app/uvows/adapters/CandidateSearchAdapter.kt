/*
 * Adapter for candidate search results that mixes profile rows with a trailing loading
 * placeholder. getItemViewType marks an item as loading when its loading_type is "1".
 * onCreateViewHolder inflates the matching layout and onBindViewHolder dispatches on the holder's
 * class. showLoading adds or removes the placeholder item in candidateList itself, and updateList
 * swaps in a new list; both then refresh every row.
 */
package com.valvivio.app.uvows.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.common.AppConst
import com.valvivio.app.uvows.models.CandidateFullData
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The adapter holds the list reference it is given, so showLoading changes that same list object.
 */
class CandidateSearchAdapter(
    var candidateList: ArrayList<CandidateFullData>, val mContext: Context
    ,
    val listener: (CandidateFullData, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var appPref = AppPref(mContext)
    /**
     * Used by MainProfileViewHolder to load each candidate's photo.
     */
    var appUtils = AppUtils(mContext)

    companion object {

        // View-type codes returned by getItemViewType and checked in onCreateViewHolder.
        const val TYPE_NORMAL = 1
        const val TYPE_LOADING = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than TYPE_NORMAL gets the loading layout.
        return if (viewType == TYPE_NORMAL) {
            MainProfileViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.card_view_profile, parent, false)
            )
        } else {
            LoadingLayout(
                LayoutInflater.from(parent.context).inflate(R.layout.card_view_loading, parent, false)
            )
        }
    }

    override fun getItemCount(): Int = candidateList.size

    override fun getItemViewType(position: Int): Int {
        // The placeholder is recognised only by loading_type "1"; every other value renders as a
        // profile card.
        return if (candidateList.get(position).loading_type.equals("1")) {
            TYPE_LOADING
        } else {
            TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // LoadingLayout's bind does nothing, so the loading row shows only its inflated layout.
        if (holder is LoadingLayout) {
            holder.bind(candidateList[position], mContext, listener)
        }else if (holder is MainProfileViewHolder) {
            holder.bind(candidateList[position], mContext, listener)
        }
    }


    /**
     * Replaces the reference rather than copying, so later showLoading calls modify the caller's
     * new list.
     */
    fun updateList(list: ArrayList<CandidateFullData>){
        this.candidateList = list
        notifyDataSetChanged()
    }

    /**
     * With true, a placeholder is appended at the end, which suits a spinner under the results.
     * With false, a fresh placeholder is passed to ArrayList.remove, which deletes the first
     * element equal to it under CandidateFullData's equality.
     */
    public fun showLoading(stat: Boolean) {
        // Placeholder item rendered as the loading row
        var data = CandidateFullData()
        // This is the marker getItemViewType reads to pick TYPE_LOADING.
        data.loading_type = "1"
        if (stat) {
            this.candidateList.add(data)
            notifyDataSetChanged()
        } else {
            this.candidateList.remove(data)
            notifyDataSetChanged()
        }
    }


    class LoadingLayout(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            chat: CandidateFullData,
            mContext: Context, listener: (CandidateFullData, Int) -> Unit
        ) {
        }
    }


    /**
     * Declared inner so bind can reach the outer adapter's appUtils.
     */
    inner class MainProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(
            candidate: CandidateFullData,
            mContext: Context, listener: (CandidateFullData, Int) -> Unit
        ) = with(itemView) {

            itemView.findViewById<TextView>(R.id.tcCandidateName).text = candidate.name
            itemView.findViewById<TextView>(R.id.tcCandTitle).text = candidate.profile_title

            // The experience text depends on year_of_experiance. "0" becomes "Fresher", "1"
            // becomes "1 Year Experience", and "5" becomes "5 Years Experience". Any other string,
            // including non-numeric ones, gets the plural suffix.
            if(candidate.year_of_experiance == "0"){
                itemView.findViewById<TextView>(R.id.tvExperience).text = "Fresher"
            }else if(candidate.year_of_experiance == "1"){
                itemView.findViewById<TextView>(R.id.tvExperience).text = candidate.year_of_experiance + " Year Experience"
            }else{
                itemView.findViewById<TextView>(R.id.tvExperience).text = candidate.year_of_experiance + " Years Experience"
            }



            // The photo URL is AppConst.PHOTO_URL_PATH with candidate.photo appended directly,
            // with no separator added.
            var imgpath = AppConst.PHOTO_URL_PATH+candidate.photo

            appUtils.showProfileImage(imgpath,this.findViewById<CircleImageView>(R.id.imageView) )

            Log.e("ckjfdhlkedjf", "${candidate.name} : ${candidate.fcount}")
            // An fcount of "1" shows the featured badge. Otherwise the badge is set INVISIBLE, so
            // it keeps its space and the card layout does not shift.
            if (candidate.fcount.equals("1")) {
                itemView.findViewById<RelativeLayout>(R.id.layoutFeatured).visibility = View.VISIBLE
            } else {
                itemView.findViewById<RelativeLayout>(R.id.layoutFeatured).visibility = View.INVISIBLE
            }


            // Row taps always pass 0 as the Int argument.
            itemView.setOnClickListener { listener(candidate, 0) }

        }
    }

}
