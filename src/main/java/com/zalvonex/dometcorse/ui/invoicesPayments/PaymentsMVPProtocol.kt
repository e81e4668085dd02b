/*
 * Defines the contract between the payments view and its presenter. The presenter asks for
 * payments and answers RIB and payment-mode queries. The view receives an untyped item list, stops
 * loading, and shows errors from a throwable, a message or nothing.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments

import com.zalvonex.dometcorse.base.MVPContract
import com.zalvonex.dometcorse.data.datamodels.responses.PAYMENT_MODE
import com.zalvonex.dometcorse.ui.invoicesPayments.ribs.RIBViewType

interface PaymentsMVPProtocol {

    interface View : MVPContract.MVPView {
        /**
         * The items are untyped. The presenter passes null when the billing response is missing.
         */
        fun payments(payments: List<Any>?)
        fun stopLoading()
        fun manageError(throwable: Throwable?)
        fun manageError(message: String?)
        fun manageError()

    }

    interface Presenter<V : View> : MVPContract.MVPPresenter<V> {
        fun getMyPayments()
        fun getRIBViewType(): RIBViewType?
        fun getPaymentMode(): PAYMENT_MODE?
        fun getSignature()
    }

}
