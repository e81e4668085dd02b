/*
 * More-information screen contract: the view declares no callbacks, and the presenter only exposes
 * the session's client info, which may be null.
 */
package com.zalvonex.dometcorse.ui.appointments.moreInformations

import com.zalvonex.dometcorse.base.MVPContract
import com.zalvonex.dometcorse.data.datamodels.responses.ClientInfoResponse

interface MoreInformationsMVPProtocol{
    interface View: MVPContract.MVPView {

    }
    interface Presenter<V: View>: MVPContract.MVPPresenter<V>{
        fun getCurrentClientInfo(): ClientInfoResponse?
    }
}
