/*
 * Looks up the name, IBAN and check image views of a RIB cell once; each !! makes a missing id
 * fail when the holder is created.
 */
package com.zalvonex.dometcorse.ui.adapters4MVP

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalvonex.dometcorse.R

class RibViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val clientName: TextView = view.findViewById(R.id.client_name)!!
    val iban: TextView = view.findViewById(R.id.iban)!!
    val checkImage: ImageView = view.findViewById(R.id.check_image)!!
}
