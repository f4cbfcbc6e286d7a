/*
 * Shows a list of USkill entries in a RecyclerView, one layout_card_skill_01 card per entry with
 * the skill text and a remove icon. The icon is visible only while isEditable is true, and a tap
 * on it hands the entry and its position to listener. updateList and removeOne change the backing
 * list and then redraw every row.
 */
package com.valvivio.app.uvows.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.USkill

class SkillsListAdapter(var skillItemList: MutableList<USkill>, val context: Context?, var isEditable : Boolean, val listener: (USkill, Int) -> Unit) :
    RecyclerView.Adapter<SkillsViewHolder>() {

    override fun getItemCount(): Int {
        return skillItemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkillsViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_card_skill_01, parent, false)
        return SkillsViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: SkillsViewHolder, position: Int) {
        holder.skillName?.text = skillItemList[position].skill
        val item = skillItemList[position]
        // isEditable is read at bind time, so after it changes, rows only switch the icon's
        // visibility once they are rebound, for example by the notifyDataSetChanged in updateList.
        if (!isEditable) {
            holder.imgRemove.visibility = View.GONE
        } else holder.imgRemove.visibility = View.VISIBLE

        // The click handler is set again on each bind because holders are reused, and it carries
        // the item and position of the current bind.
        holder.imgRemove.setOnClickListener { listener(item, position)  }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: MutableList<USkill>) {
        // The caller's list is kept by reference, not copied, so a later removeOne also shrinks
        // that same list.
        skillItemList = list
        notifyDataSetChanged()
    }


    @SuppressLint("NotifyDataSetChanged")
    fun removeOne(pos: Int) {
        // pos must lie in 0 until size, otherwise removeAt throws IndexOutOfBoundsException.
        skillItemList.removeAt(pos)
        notifyDataSetChanged()
    }



}
