/*
 * Contract between the appointments screen and its presenter. The presenter exposes the current
 * appointment's date, hour and agency fields as display strings. The view exposes callbacks for
 * redrawing, loading states, navigation to choosing an agency, and errors. The date and hour
 * getters, and the view methods that read them, may throw ParseException.
 */
package com.zalvonex.dometcorse.ui.appointments

import com.zalvonex.dometcorse.base.MVPContract
import com.zalvonex.dometcorse.data.datamodels.responses.AgenciesListResponse
import java.text.ParseException

interface AppointmentsMVPProtocol {

    interface Presenter<V : View> : MVPContract.MVPPresenter<V> {
        @Throws(ParseException::class)
        fun getAppointmentDate(): String
        @Throws(ParseException::class)
        fun getAppointmentHour(): String
        fun getAgencyName(): String
        fun getAgencyAdress(): String
        fun getAgencyPostalCode(): String
        fun getAgencyCity(): String

    }

    interface View : MVPContract.MVPView {
        @Throws(ParseException::class)
        fun refreshAppointmentView(viewState: ViewState)
        fun deleteAppointementFinishWithError()
        @Throws(ParseException::class)
        fun deleteAppointementFinishWithSuccess()
        fun showProgressDialog()
        fun stopLoading()
        fun showAgenciesFragment(agencies: AgenciesListResponse)
        fun showErrorView()
        fun hideProgressDialog()
        fun showErrorBar(throwable: Throwable)
        fun showErrorBar(errorMessage: String)

    }
}
