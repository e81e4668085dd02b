/*
 * Presenter for the agency-choice screen; its one added duty is passing a funnel event name to the
 * shared AnalyticsManager instance.
 */
package com.zalvonex.dometcorse.ui.appointments.chooseAgency

import com.zalvonex.dometcorse.base.BasePresenter
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager

class ChooseAgencyPresenter<V : ChooseAgencyMVPProtocol.View> : BasePresenter<V>(),
    ChooseAgencyMVPProtocol.Presenter<V> {

    override fun sendFunnelEventTag(eventName: String) {
        AnalyticsManager.getInstance().logEvent(eventName)
    }
}
