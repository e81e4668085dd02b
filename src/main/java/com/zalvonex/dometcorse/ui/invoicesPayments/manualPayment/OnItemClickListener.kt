/*
 * Callbacks for the two payment mode actions, implemented by ManualPaymentFragment to open the
 * service details screen.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.manualPayment

interface OnItemClickListener {
    fun onLevyButtonClicked()
    fun onMonthlyPaymentButtonClicked()
}
