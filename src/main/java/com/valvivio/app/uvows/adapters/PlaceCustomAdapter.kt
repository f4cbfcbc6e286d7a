/*
 * Lists Uplace items by name in single-TextView rows and filters them by a case-insensitive
 * substring match. allPois is the full set and is never changed here, while mPois is the subset
 * currently shown. performFiltering builds a new subset, which Android's Filter runs off the UI
 * thread, and publishResults swaps it into mPois. getCount, getItem, getItemId and getView all
 * read mPois, so they reflect the last published result.
 */
package com.valvivio.app.uvows.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.valvivio.app.uvows.models.Uplace
import java.util.Locale

class PlaceCustomAdapter(context: Context, private val layoutResource: Int, private val allPois: MutableList<Uplace>) : ArrayAdapter<Uplace>(context, layoutResource, allPois), Filterable {

    /**
     * Starts as the same list object as allPois, so the adapter shows every place until a filter
     * is published.
     */
    private var mPois: MutableList<Uplace> = allPois

    override fun getCount(): Int {
        return mPois.size
    }

    override fun getItem(position: Int): Uplace? {
        return mPois.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Row ids come from the place's own id, not from its position.
        return mPois[position].id.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The item layout is expected to be a single TextView
        var view = convertView as TextView?
        if (view == null) {
            val layoutInflater = LayoutInflater.from(context)
            // The cast throws if the root of layoutResource is not a TextView.
            view = layoutInflater.inflate(layoutResource, parent, false) as TextView
        }

        view.text = mPois[position].name.toString()

        return view
    }


    override fun getFilter(): Filter {
        return object : Filter() {
            override fun publishResults(charSequence: CharSequence?, filterResults: Filter.FilterResults?) {
                // An empty result leaves mPois unchanged and only invalidates the data set. For
                // example, if "par" matched two places and "parz" matches none, mPois still holds
                // those two.
                if (filterResults != null && filterResults.count > 0) {
                    mPois = filterResults.values as MutableList<Uplace>
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }

            override fun performFiltering(charSequence: CharSequence?): Filter.FilterResults {
                var charSequence = charSequence
                // Both the query and each name are lowercased with the default locale, so "Par"
                // matches "paris".
                charSequence = charSequence?.toString()?.lowercase(Locale.getDefault())

                val filterResults = Filter.FilterResults()
                val temp: MutableList<Uplace>
                // A null or empty query returns allPois itself, which restores the full list.
                if (charSequence==null||charSequence.isEmpty()){
                    temp = allPois
                }else{
                    temp = ArrayList()

                    for(poi in allPois){
                        // Every place must have a non-null name here, or the !! throws during
                        // filtering.
                        val poiLowStr=poi.name!!.lowercase(Locale.getDefault())
                        if(poiLowStr.contains(charSequence)){
                            temp.add(poi)
                        }
                    }
                }

                // Now assign the values and count to the FilterResults object
                filterResults.values = temp
                filterResults.count = temp.size
                return filterResults
            }
        }
    }
}
