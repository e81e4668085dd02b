/*
 * Contract between the slot selection screen and its presenter. The presenter loads schedules for
 * an agency id and sends funnel tags. The view shows or hides progress and gets one outcome: a
 * list of schedules, an empty result or an error.
 */
package com.zalvonex.dometcorse.ui.appointments.scheduleSelection

import com.zalvonex.dometcorse.base.MVPContract
import com.zalvonex.dometcorse.data.datamodels.responses.Schedule

import java.text.ParseException

/**
 * Contrats MVP pour l'écran d'affichage des créneaux horaires
 *
 */
interface AppointmentsScheduleSelectionMVPProtocol {
    interface Presenter<V : View> : MVPContract.MVPPresenter<V> {
        fun getSchedules(idAgency: String)
        fun sendFunnelEventTag(eventName: String)
    }
    interface View : MVPContract.MVPView {
        fun showProgressDialog()
        fun hideProgressDialog()
        /**
         * showSchedules is declared to throw ParseException, so callers must be ready for it.
         */
        @Throws(ParseException::class)
        fun showSchedules(schedules: List<Schedule>)
        fun showSchedulesErrorView()
        fun showEmptySchedulesView()
    }
}
