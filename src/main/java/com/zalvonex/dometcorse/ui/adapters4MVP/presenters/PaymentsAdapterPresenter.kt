/*
 * Binds one payments-list row by checking the runtime type of the item at that position and
 * calling the matching ViewHolderActionable setters. Extras that only one holder type supports
 * (amount, status, padding) are called after a smart cast to that holder. Item types outside the
 * six checked leave the row untouched.
 */
package com.zalvonex.dometcorse.ui.adapters4MVP.presenters

import com.zalvonex.dometcorse.ui.adapters4MVP.interfaces.ViewHolderActionable
import com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders.PaymentBoldTextArrowViewHolder
import com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders.PaymentHeaderViewHolder
import com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders.PaymentMediumTextTextViewHolder
import com.zalvonex.dometcorse.ui.adapters4MVP.viewHolders.PaymentRoundedButtonViewHolder
import com.zalvonex.dometcorse.ui.invoicesPayments.model.Payments2MediumTextsModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsGonnaPayModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsHeaderModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsLastInvoiceModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsRoundedButtonModel
import com.zalvonex.dometcorse.ui.invoicesPayments.model.PaymentsTextAndArrowModel

class PaymentsAdapterPresenter(items: List<Any>) : BaseAdapterPresenter<Any>(items) {

    override fun onBindItemAtPosition(position: Int, item: ViewHolderActionable) {
        // Indexes directly, so unlike item() an out-of-range position throws rather than yielding
        // null.
        val data = itemsInternal[position]

        if (data is PaymentsHeaderModel) {
            val headerModel = data

            item.icon(headerModel.icon)
            item.text(headerModel.mainTitle)
            if (item is PaymentHeaderViewHolder) {
                // A null amountModel skips the amount call entirely.
                headerModel.amountModel?.let { item.text(it) }
            }
            item.textAndItsColor(headerModel.secondText, headerModel.secondTextColor)

        } else if (data is PaymentsGonnaPayModel) {

            val model = data
            item.text(model.text)

        } else if (data is PaymentsLastInvoiceModel) {
            val model = data
            item.text(model.mainText)
            // Color is omitted, so the interface default 0 is passed.
            item.textAndItsColor(model.secondText)
            item.icon(model.icon)

        } else if (data is PaymentsTextAndArrowModel) {
            val model = data
            item.text(model.startText)
            if (item is PaymentBoldTextArrowViewHolder) {
                // status is stored for the holder's click handling; other holder types get no
                // status.
                item.status(model.status)
            }

        } else if (data is Payments2MediumTextsModel) {
            val model = data
            item.text(model.startText)
            item.textAndItsColor(model.text)
            if (item is PaymentMediumTextTextViewHolder) {
                // Example: for items [header, mediumTexts, roundedButton], position 1 sees the
                // button next and adds the padding; the last position never reads past the end.
                if (position < itemsCount() - 1) { // not the last item
                    val nextItemModel = itemsInternal[position + 1]
                    if (nextItemModel is PaymentsRoundedButtonModel) {
                        item.adjustLayoutTopPadding()
                    }
                }
            }
        } else if (data is PaymentsRoundedButtonModel) {
            val model = data
            item.text(model.title)
            if (item is PaymentRoundedButtonViewHolder) {
                item.status(model.status)
            }
        }
    }
}
