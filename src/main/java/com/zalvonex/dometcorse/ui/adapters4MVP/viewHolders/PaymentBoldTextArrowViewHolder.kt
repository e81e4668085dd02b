/*
 * Bold-title row whose tap is routed by a stored wallet state; the presenter must call status()
 * and text() before the row is tapped, since text() attaches the listener.
 */
package com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders

import android.view.View
import android.widget.TextView
import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.ui.invoicesPayments.OnItemClickListener
import com.zalvonex.dometcorse.ui.invoicesPayments.PaymentsModelHelper.PaymentWalletState

class PaymentBoldTextArrowViewHolder(itemView: View, private val listener: OnItemClickListener): BaseViewHolder(itemView) {

    private lateinit var status: PaymentWalletState
    private lateinit var title: TextView

    fun status(status: PaymentWalletState) {
        this.status = status
    }

    override fun text(text: String?) {
        title = itemView.findViewById<View>(R.id.text_first_text) as TextView
        title.text = text
        itemView.setOnClickListener(this)
    }

    /**
     * A textId of 0 skips binding, so no click listener is attached.
     */
    override fun text(textId: Int) {
        if (textId != 0) {
            text(itemView.context.getString(textId))
        }
    }

    /**
     * Color text and icon bindings do nothing for this layout.
     */
    override fun textAndItsColor(text: String?, textColor: Int) {}

    override fun textAndItsColor(text: Int, textColor: Int) {}

    override fun icon(icon: Int) {}

    override fun onClick(view: View?) {
        // Only HISTORIC_BILLS and PAYMENT_MODE trigger a callback; any other state makes the tap
        // do nothing.
        if(status == PaymentWalletState.HISTORIC_BILLS){
            listener.onBillsHistoryClicked()
        }else if(status == PaymentWalletState.PAYMENT_MODE){
            listener.onModePayment()
        }
    }

}
