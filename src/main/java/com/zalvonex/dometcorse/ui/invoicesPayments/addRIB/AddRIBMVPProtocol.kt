/*
 * Contract between the add-bank-account screen and its presenter: the view shows loading, success
 * or an error given as text or a Throwable, and the presenter exposes the cached billing status.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.addRIB

import com.zalvonex.dometcorse.base.MVPContract
import com.zalvonex.dometcorse.data.datamodels.responses.BillingAddRIBResponse
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse

interface AddRIBMVPProtocol {
    interface View : MVPContract.MVPView {
        fun startLoading()

        fun stopLoading()

        fun onAddSucceeded(response: BillingAddRIBResponse?)

        fun manageError(error: String)

        fun manageError(throwable: Throwable)

    }

    interface Presenter<V : View> : MVPContract.MVPPresenter<V> {
        val billingStatusResponse: BillingInfoResponse?
    }
}
