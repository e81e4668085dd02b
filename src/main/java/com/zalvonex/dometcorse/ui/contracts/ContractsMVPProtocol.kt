/*
 * Declares what the presenter may ask of the contracts screen (progress, return to the dashboard,
 * biometric result messages) and what the screen may ask of the presenter: the contract list.
 */
package com.zalvonex.dometcorse.ui.contracts

import com.zalvonex.dometcorse.base.MVPContract
import com.zalvonex.dometcorse.data.datamodels.responses.Contract

interface ContractsMVPProtocol {
    interface View : MVPContract.MVPView {
        fun hideProgressDialog()
        fun showProgressDialog()
        fun goBackToDashboard()
        fun biometricAuthWSSuccessMessage()
        fun biometricAuthWSFailMessage()
    }

    interface Presenter<V : ContractsMVPProtocol.View> : MVPContract.MVPPresenter<V> {
        fun getContracts(): List<Contract>
    }

}
