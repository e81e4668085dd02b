/*
 * Builds the payment mode rows for the manual payment screen and reads the billing status from the
 * shared data manager. The mode list depends on the subscribed contract, which ContractHelper
 * reads using the presenter's context. hasAtLeastOneRib works from that same billing response.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.manualPayment

import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.base.BasePresenter
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse
import com.zalvonex.dometcorse.helpers.ContractHelper
import com.zalvonex.dometcorse.ui.invoicesPayments.model.ManualPaymentModeModel

class ManualPaymentPresenter<V: ManualPaymentMVPProtocol.View> : BasePresenter<V>(), ManualPaymentMVPProtocol.Presenter<V>  {
    override fun getManualPaymentMode(): ArrayList<ManualPaymentModeModel> {
        var payments = ArrayList<ManualPaymentModeModel>()
        // The prélèvement row is always first; with an AGENT_IEG contract the list holds only this
        // one row, otherwise it holds two.
        payments.add(ManualPaymentModeModel(R.drawable.prelevement_cell_image, R.string.manual_payment_prelevement_mode_title,R.string.manual_payment_prelevement_mode_subtitle))

        //show/hide mensualisation item depending on contrat souscrit
        if (ContractHelper.getServiceSouscrit(context) != ContractHelper.AGENT_IEG){
            payments.add(ManualPaymentModeModel(R.drawable.mensualistion_cell_image, R.string.manual_payment_mensualisation_mode_title,R.string.manual_payment_mensualisation_mode_subtitle))
        }
        return payments
    }

    override fun getBillingStatusResponse(): BillingInfoResponse? {
        return dataManager.billingStatusResponse
    }

     fun hasAtLeastOneRib(): Boolean {
        // Yields false when the response, its payment or its ribs is null, or when ribs is empty.
        getBillingStatusResponse()?.payment?.ribs?.let {
             return  it.isNotEmpty()
       }?: run{
           return false
       }
    }
}
