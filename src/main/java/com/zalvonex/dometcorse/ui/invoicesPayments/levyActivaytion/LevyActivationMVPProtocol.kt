/*
 * Sets the contract between the levy activation screen and its presenter. The view gets loading,
 * success and error callbacks, and the presenter supplies the activation flag plus contract, IBAN,
 * address and holder data for display.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.levyActivaytion

import com.zalvonex.dometcorse.base.MVPContract
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse

interface LevyActivationMVPProtocol
{
	interface View : MVPContract.MVPView
	{
		fun startingLoading()
		fun stopLoading()
		fun onAgreeSucceeded()
		fun manageError(throwable: Throwable)
		fun manageError(message: String)
	}

	interface Presenter<V : View> : MVPContract.MVPPresenter<V>
	{
		fun getIsALevyActivation(): Boolean
		fun getContractId(): String?
		fun getIban(): String?
		fun getUserFullAddress(): String?
		fun getTitulaire() : String?
		fun getBillingStatusResponse(): BillingInfoResponse?
	}
}
