/*
 * The contract for storing the current client's info and reading it and its e-mail back.
 */
package com.zalvonex.dometcorse.data.session

import com.zalvonex.dometcorse.data.datamodels.responses.ClientInfoResponse

interface SessionProtocol {

    fun setClientInfo(client: ClientInfoResponse)

    fun getClientInfo(): ClientInfoResponse?

    fun getClientMail() : String

}
