/*
 * Hands the fragment the client info held in the data manager's session, which it uses to prefill
 * phone numbers.
 */
package com.zalvonex.dometcorse.ui.appointments.moreInformations

import com.zalvonex.dometcorse.base.BasePresenter
import com.zalvonex.dometcorse.data.datamodels.responses.ClientInfoResponse

class MoreInformationsPresenter<V : MoreInformationsMVPProtocol.View> : BasePresenter<V>(), MoreInformationsMVPProtocol.Presenter<V> {

    override fun getCurrentClientInfo(): ClientInfoResponse? {
        return dataManager.clientInfoFromSession
    }
}
