/*
 * Defines the contract between the presenter and its screen. The view exposes callbacks that the
 * presenter uses to toggle the progress dialog and validate loader, fill in the schedule and show
 * outcome pop-ins.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.paymentScheduleConfirmation

import com.zalvonex.dometcorse.base.MVPContract

import java.util.ArrayList

interface PaymentScheduleConfirmationProtocol {

    interface Presenter<V : View> : MVPContract.MVPPresenter<V>

    interface View : MVPContract.MVPView {

        fun hideProgressDialog()

        fun hideValidateLoader()

        fun showViewLayout()

        fun showMonthlyEstimationPopInError()

        /**
         * Each pair is (due date, amount), in the order the estimate returned them.
         */
        fun showMonthlyPaymentList(monthlyPaymentList: ArrayList<Pair<String, String>>)

        fun showPostValidateMonthlyPopInError()

        /**
         * The presenter passes the next due date of the estimated schedule here.
         */
        fun showPostValidateMonthlyPopInSuccess(nexInvoiceDate: String)

        fun showProgressDialog()

        fun showRegularizationDate(regularizationDate: String)

        fun showValidateLoader()

        fun showWaitForNextBillingPopIn(nextInvoiceDate: String, nextDueDate: String)
    }
}
