/*
 * Shows a list of (date, amount) string pairs as rows of cell_shedule_date, each row filled by a
 * PaymentScheduleViewHolder. The first string of a pair is shown as it is, and the second is
 * placed into the monthly_payment_amount format string. Rows alternate between a light blue and a
 * white background by position. A holder of any other type is left unbound.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.paymentScheduleConfirmation

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalvonex.dometcorse.R
import java.util.ArrayList

/**
 * The adapter reads the list passed in; it keeps no copy, so later changes to items show up only
 * after the adapter is notified.
 */
class PaymentScheduleAdapter(val items: ArrayList<kotlin.Pair<String,String>>,val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PaymentScheduleViewHolder -> {
                // Alternate row backgrounds
                if (position.rem(2) == 0) {
                    // Even positions (0, 2, 4, …) get the light blue cell background, and odd
                    // positions (1, 3, …) get white.
                    holder.shedule_date_layout.background =  ContextCompat.getDrawable(context, R.color.light_blue_background_cell);
                }else{
                    holder.shedule_date_layout.background =  ContextCompat.getDrawable(context,R.color.white);
                }
                holder.date_shedule.text = items[position].first
                // The amount string is passed as the format argument, so the resource controls how
                // it is shown (for example, any currency wording).
                holder.amount_shedule.text = context.getString(R.string.monthly_payment_amount,items[position].second)
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return PaymentScheduleViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.cell_shedule_date,
                parent,
                false
            )
        )
    }
}
