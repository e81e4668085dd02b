/*
 * Holds one row of the payment schedule list, looking up its date text, amount text and enclosing
 * layout once when the row view is created.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.paymentScheduleConfirmation

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zalvonex.dometcorse.R

class PaymentScheduleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Each !! throws at construction if the row layout lacks that id.
     */
    val date_shedule: TextView = view.findViewById(R.id.date_schedule)!!
    val amount_shedule: TextView = view.findViewById(R.id.amount_shedule)!!
    val shedule_date_layout: ConstraintLayout = view.findViewById(R.id.shedule_date_layout)!!
}
