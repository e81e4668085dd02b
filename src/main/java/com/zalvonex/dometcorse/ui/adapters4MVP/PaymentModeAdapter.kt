/*
 * Shows a list of manual payment modes as cells whose title, subtitle and image come from resource
 * ids held in each model. A tap calls one of two listener callbacks, and which one is chosen only
 * by the row's position.
 */
package com.zalvonex.dometcorse.ui.adapters4MVP

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.ui.invoicesPayments.manualPayment.OnItemClickListener
import com.zalvonex.dometcorse.ui.invoicesPayments.model.ManualPaymentModeModel

/**
 * The row count is items.size, and each row's texts and image are resolved through the given
 * context rather than the parent's.
 */
class PaymentModeAdapter(val items: ArrayList<ManualPaymentModeModel>, val context: Context, val listener: OnItemClickListener) : RecyclerView.Adapter<PaymentModeViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentModeViewHolder {
        return PaymentModeViewHolder(LayoutInflater.from(context).inflate(R.layout.cell_manual_payment_mode, parent, false))
    }

    override fun onBindViewHolder(holder: PaymentModeViewHolder, position: Int) {
        // mainTitle and subTitle are used as string resource ids, so getString throws
        // Resources.NotFoundException if either is not a valid id.
        holder.title.text = context.getString(items[position].mainTitle)
        holder.subtitle.text = context.getString(items[position].subTitle)
        holder.image.setImageResource(items[position].image)

        holder.itemView.setOnClickListener {
            // Position 0 calls onLevyButtonClicked; every other row, for example position 1 or 2,
            // calls onMonthlyPaymentButtonClicked, whatever model is shown there.
            if (position == 0) listener.onLevyButtonClicked() else listener.onMonthlyPaymentButtonClicked()
        }
    }

}
