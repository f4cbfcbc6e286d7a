/*
 * Lists UPackage entries as layout_card_boost_profile cards and leaves all view filling and click
 * wiring to PackageViewHolder.bind, which receives the package and the adapter's listener. The
 * adapter itself only owns the list: updateList replaces it and removeOne deletes one entry, and
 * each ends with notifyDataSetChanged so every visible row is rebound.
 */
package com.valvivio.app.uvows.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.payment.UPackage

class UPackageAdapter(var packageList: MutableList<UPackage>, val context: Context, val listener: (UPackage, Int) -> Unit) :
    RecyclerView.Adapter<PackageViewHolder>() {

    override fun getItemCount(): Int {
        return packageList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_card_boost_profile, parent, false)
        return PackageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        holder.bind(packageList[position], listener)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: MutableList<UPackage>) {
        packageList = list
        notifyDataSetChanged()
    }


    @SuppressLint("NotifyDataSetChanged")
    fun removeOne(pos: Int) {
        Log.d("jsgdag", "itemCount : "+ itemCount)
        Log.d("jsgdag", "pos : "+ pos)

        // removeAt shifts every later entry down by one index, and the full notify rebinds those
        // rows at their new positions. A pos outside 0 until itemCount throws.
        packageList.removeAt(pos)
        notifyDataSetChanged()
    }



}
