/*
 * Row holder whose binding and click methods all do nothing, so presenter calls leave its inflated
 * layout unchanged.
 */
package com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders

import android.view.View

class PaymentIconBoldTextViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun text(text: String?) {}

    override fun text(textId: Int) {
    }
    override fun textAndItsColor(text: Int, textColor: Int) {
    }

    override fun icon(icon: Int) {
    }

    override fun textAndItsColor(text: String?, textColor: Int) {}

    override fun onClick(view: View?) {}

}
