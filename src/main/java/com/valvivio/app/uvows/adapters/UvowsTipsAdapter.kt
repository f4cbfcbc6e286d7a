/*
 * Binds each tip of tipList to a row of the item_uvows_tip layout. A tap passes the tip and its
 * position to the listener. The list can be replaced through tipList, but getItemCount reads its
 * size, so the adapter must be told of any change.
 */
package com.valvivio.app.uvows.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.models.UvowsTip

/**
 * Shows the tips list's rows: title, category, date and image. A tap hands the tip to the listener.
 */
class UvowsTipsAdapter(var tipList: List<UvowsTip>,
                       val context: Context,
                       val listener: (UvowsTip, Int) -> Unit
) : RecyclerView.Adapter<UvowsTipsAdapter.TipViewHolder>() {

    override fun getItemCount(): Int {
        return tipList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipViewHolder {
        return TipViewHolder(LayoutInflater.from(context).inflate(R.layout.item_uvows_tip, parent, false))
    }

    /**
     * Binding is delegated to the holder, which looks up its views on every bind rather than
     * keeping them.
     */
    override fun onBindViewHolder(holder: TipViewHolder, position: Int) {
        holder.bind(tipList[position], position, listener)
    }

    class TipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(tip: UvowsTip, position: Int, listener: (UvowsTip, Int) -> Unit) {
            itemView.findViewById<TextView>(R.id.tvTipTitle).text = tip.news_title
            itemView.findViewById<TextView>(R.id.tvTipCategory).text = tip.category_name
            // A missing created_at is passed to the formatter as an empty string, not as null.
            itemView.findViewById<TextView>(R.id.tvTipDate).text = Uvows.appUtils.getFormattedDate(tip.created_at ?: "")
            Uvows.appUtils.showImage(tip.image_path ?: "", itemView.findViewById<ImageView>(R.id.imgTip), itemView.context)
            // The position is captured when the row is bound, so the listener receives the index
            // this row had at that time.
            itemView.setOnClickListener { listener(tip, position) }
        }
    }
}
