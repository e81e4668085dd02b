/*
 * Row whose root view is itself the button, cast to TextView; tapping it reports
 * onPayingButtonClicked.
 */
package com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders

import android.view.View
import android.widget.TextView
import com.zalvonex.dometcorse.ui.invoicesPayments.OnItemClickListener

class PaymentFullSpanButtonViewHolder(itemView: View, private val listener: OnItemClickListener) : BaseViewHolder(itemView) {

    override fun text(text: String?) {
        // The layout root must be a TextView or this cast throws ClassCastException.
        val button = itemView as TextView
        button.text = text
        itemView.setOnClickListener(this)
    }

    override fun text(textId: Int) {
        // With textId 0 nothing is bound and no listener is set.
        if (textId != 0) {
            text(itemView.context.getString(textId))
        }
    }

    override fun textAndItsColor(text: String?, textColor: Int) {}

    override fun textAndItsColor(text: Int, textColor: Int) {}


    override fun icon(icon: Int) {}

    override fun onClick(view: View?) {
        listener.onPayingButtonClicked()
    }
}
