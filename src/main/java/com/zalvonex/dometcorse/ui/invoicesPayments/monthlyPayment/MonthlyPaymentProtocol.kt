/*
 * Declares the contract between the monthly payment screen and its presenter. The view exposes
 * toggles for the add and remove price buttons, the progress dialog, the layout, the price, the
 * due day and the error pop-in, while the presenter adds the current day number.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.monthlyPayment

import com.zalvonex.dometcorse.base.MVPContract

interface MonthlyPaymentProtocol {
    interface View : MVPContract.MVPView {
        /**
         * Disabled
         */
        fun disabledAddMonthlyPriceBtn()

        fun disabledRemoveMonthlyPriceBtn()

        /**
         * Enabled
         */
        fun enabledAddMonthlyPriceBtn()

        fun enabledRemoveMonthlyPriceBtn()

        fun hideMonthlyGaugeEditBtn()

        /**
         * Progress dialog
         */
        fun showProgressDialog()

        fun hideProgressDialog()

        fun showViewLayout()

        /**
         * Monthly estimation
         */
        fun showMonthlyEstimationPopInError()

        fun showMonthlyEstimationPrice(initialPrice: Double)

        /**
         * Due month date
         */
        fun showDueMonthDate(dueMonthDate: String)
    }

    interface Presenter<V : View> : MVPContract.MVPPresenter<V> {
        fun getCurrentDay(): Int
    }
}
