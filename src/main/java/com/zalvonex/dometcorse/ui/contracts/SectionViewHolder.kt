/*
 * Finds a row's section name text and icon once, when the holder is created. The inflated row must
 * contain both ids, or the non-null assertions throw.
 */
package com.zalvonex.dometcorse.ui.contracts

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvonex.dometcorse.R

class SectionViewHolder (v: View) : RecyclerView.ViewHolder(v) {

    val sectionName: TextView = v.findViewById(R.id.sectionName)!!
    val icon: ImageView = v.findViewById(R.id.icon)!!
}
