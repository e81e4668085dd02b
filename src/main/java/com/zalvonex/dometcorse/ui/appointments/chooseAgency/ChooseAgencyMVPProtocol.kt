/*
 * Declares the agency-choice contract: a view with no extra methods and a presenter that logs
 * funnel events.
 */
package com.zalvonex.dometcorse.ui.appointments.chooseAgency

import com.zalvonex.dometcorse.base.MVPContract

interface ChooseAgencyMVPProtocol {

    interface Presenter<V : View> : MVPContract.MVPPresenter<V> {
        fun sendFunnelEventTag(eventName: String)
    }
    interface View : MVPContract.MVPView
}
