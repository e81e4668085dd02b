/*
 * Contract between the appointment confirmation screen and its presenter; the view ends loading
 * and shows success, an error bar or a thrown error.
 */
package com.zalvonex.dometcorse.ui.appointments.confirmationAppointment

import com.zalvonex.dometcorse.base.MVPContract

interface ConfirmationAppointmentMVPProtocol {
    interface View : MVPContract.MVPView {
        fun showError(throwable: Throwable)
        fun showSuccesCreateSlotView()
        fun stopLoading()
        fun showErrorBar(message: String)
    }
    interface Presenter<V : View> : MVPContract.MVPPresenter<V>
}
