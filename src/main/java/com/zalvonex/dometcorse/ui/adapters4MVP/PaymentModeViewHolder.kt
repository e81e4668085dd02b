/*
 * Looks up the image and two text views of a payment-mode cell once, so binding only sets their
 * content; each !! makes a layout missing one of these ids fail when the holder is created.
 */
package com.zalvonex.dometcorse.ui.adapters4MVP

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalvonex.dometcorse.R

class PaymentModeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.image_cartridge)!!
    val title: TextView = view.findViewById(R.id.text_title)!!
    val subtitle: TextView = view.findViewById(R.id.text_subtitle)!!
}
