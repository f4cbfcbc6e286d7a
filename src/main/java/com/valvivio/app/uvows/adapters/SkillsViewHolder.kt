/*
 * Holds the skill-name TextView and remove ImageView of one skill card, found once by id when the
 * holder is built, and can make the whole card report the bound USkill to a listener when tapped.
 */
package com.valvivio.app.uvows.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.USkill

class SkillsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val skillName = itemView.findViewById<TextView>(R.id.tvSKillName)
    val imgRemove = itemView.findViewById<ImageView>(R.id.imgRemove)

    fun bind(item: USkill, listener: (USkill) -> Unit) = with(itemView) {
        itemView.setOnClickListener {
            listener(item)
        }
    }
}
