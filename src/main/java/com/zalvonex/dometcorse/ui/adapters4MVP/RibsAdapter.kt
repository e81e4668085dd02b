/*
 * Lists RIB entries with the holder name and IBAN. Active entries get a green check and
 * primary-color text, and the others an unchecked radio and gray text. A tap only reports the
 * row's position to the RIB click listener; the adapter never changes which entry is active.
 */
package com.zalvonex.dometcorse.ui.adapters4MVP

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoRIB
import com.zalvonex.dometcorse.helpers.StringHelper
import com.zalvonex.dometcorse.ui.invoicesPayments.ribs.OnRIBClickListener

class RibsAdapter(val items: ArrayList<BillingInfoRIB>, val context: Context, val onRIBClickListener: OnRIBClickListener) : RecyclerView.Adapter<RibViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RibViewHolder {
        return RibViewHolder(
                LayoutInflater.from(context).inflate(R.layout.cell_rib, parent, false))
    }

    override fun onBindViewHolder(holder: RibViewHolder, position: Int) {
        val rib = items[position]
        // The holder name is shown with its first letters capitalized by StringHelper, while the
        // IBAN is shown as stored.
        holder.clientName.text = StringHelper.capitalizeFirstLetters(rib.titulaire)
        holder.iban.text = rib.iban

        // Since active is tested both ways, exactly one branch runs per bind and sets the image
        // and both colors, so a recycled holder never keeps the look of its previous row.
        if (rib.active) {
            holder.checkImage.setImageResource(R.drawable.roundedgreenbg)
            holder.clientName.setTextColor(ContextCompat.getColor(context, R.color.PrimaryColor))
            holder.iban.setTextColor(ContextCompat.getColor(context, R.color.PrimaryColor))
        } else if (!rib.active) {
            holder.checkImage.setImageResource(R.drawable.radio_off)
            holder.clientName.setTextColor(ContextCompat.getColor(context, R.color.gray_hint_equilibre))
            holder.iban.setTextColor(ContextCompat.getColor(context, R.color.gray_hint_equilibre))
        }

        holder.itemView.setOnClickListener {
            // The listener receives the position bound here, not the RIB itself, so it must look
            // the entry up in the same list.
            onRIBClickListener.onRIBClicked(position)
        }

    }

}
