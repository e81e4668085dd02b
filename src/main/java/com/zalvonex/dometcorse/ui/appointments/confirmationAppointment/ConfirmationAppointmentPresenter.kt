/*
 * Builds an appointment request from the chosen slot, the phone numbers and the reason, then sends
 * it through the data manager. The view gets the outcome. Every result first stops loading, then
 * shows success, an error bar or the thrown error.
 */
package com.zalvonex.dometcorse.ui.appointments.confirmationAppointment

import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.base.BasePresenter
import com.zalvonex.dometcorse.data.datamodels.requests.AppointmentRequest
import com.zalvonex.dometcorse.data.datamodels.responses.BaseErrorResponse
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper
import com.zalvonex.dometcorse.helpers.TerritoireHelper
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager
import java.util.Locale

class ConfirmationAppointmentPresenter<V : ConfirmationAppointmentMVPProtocol.View> : BasePresenter<V>(), ConfirmationAppointmentMVPProtocol.Presenter<V> {

    /**
     * The caller gives only the slot, phones and reason. Client ref, names and region come from
     * stored preferences and the session, and a missing first or last name becomes "".
     */
    fun createAppointment(idSolt: String, phoneLandLine: String, phoneMobile: String, reason: String) {
        val slot = AppointmentRequest(
                clientRef = SharedPreferencesHelper.getRefClient(context),
                firsName = dataManager.clientInfoFromSession?.firstName ?: "",
                lastName = dataManager.clientInfoFromSession?.lastName ?: "",
                region =  TerritoireHelper.getSelectedTerritoireId(context).lowercase(Locale.getDefault()),
                slotId= idSolt ,
                phoneLandLine= phoneLandLine,
                phoneMobile= phoneMobile,
                reason= reason
        )
        dataManager.createAppointment(slot).subscribe({
            succeedCreateAppointmentRequest(it)
        }, { failCreateAppointmentRequest(it) })
    }

    private fun succeedCreateAppointmentRequest(response: BaseErrorResponse?) {
        mvpView.stopLoading()
        // An error in the response shows its message, or the generic technical message when that
        // message is null. A null response, or one with a null error, counts as success.
        response?.error?.let {
            it.message?.let {error -> mvpView.showErrorBar(error)}?: kotlin.run { mvpView.showErrorBar(context.getString(R.string.error_technical_message_2)) }
        }?: kotlin.run { mvpView.showSuccesCreateSlotView() }
    }

    private fun failCreateAppointmentRequest(it: Throwable) {
        mvpView.stopLoading()
        mvpView.showError(it)
    }

    fun sendFunnelEventTag(eventName: String){
        AnalyticsManager.getInstance().logEvent(eventName)
    }
}
