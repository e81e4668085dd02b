/*
 * Declares argument-free callbacks, one for each user action such as paying, downloading a bill or
 * opening bill history.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments

interface OnItemClickListener {
    fun onMonthlyPaymentClicked()
    fun onDownloadBillClicked()
    fun onModePayment()
    fun onBillsHistoryClicked()
    fun onPayingButtonClicked()
    fun onEFactureClicked()
    fun onSelfLevy()
}
