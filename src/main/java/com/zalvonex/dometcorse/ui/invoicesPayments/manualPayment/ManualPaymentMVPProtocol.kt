/*
 * Ties the manual payment view to its presenter: the view adds nothing to the base contract, while
 * the presenter supplies the mode rows and a billing response that may be null.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.manualPayment

import com.zalvonex.dometcorse.base.MVPContract
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse
import com.zalvonex.dometcorse.ui.invoicesPayments.model.ManualPaymentModeModel

interface ManualPaymentMVPProtocol {

    interface View : MVPContract.MVPView {}

     interface Presenter<V : View> : MVPContract.MVPPresenter<V> {
         fun getManualPaymentMode(): ArrayList<ManualPaymentModeModel>
         fun getBillingStatusResponse(): BillingInfoResponse?
    }
}
