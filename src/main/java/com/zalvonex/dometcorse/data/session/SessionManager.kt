/*
 * Keeps the signed-in client's info and e-mail in memory behind SessionProtocol, through one
 * lazily created shared instance. The e-mail is copied from the client when it is set, and after
 * that the two are cleared separately.
 */
package com.zalvonex.dometcorse.data.session

import com.zalvonex.dometcorse.data.datamodels.responses.ClientInfoResponse

class SessionManager : SessionProtocol {

    private var client: ClientInfoResponse? = null
    private var mail: String = ""

    override fun setClientInfo(client: ClientInfoResponse) {
        this.client = client
        // A null email is stored as an empty string, so getClientMail never returns null.
        mail = client.email ?: ""
    }

    override fun getClientInfo(): ClientInfoResponse? {
        return client
    }

    override fun getClientMail(): String {
        return mail
    }

    /**
     * This leaves the stored mail as it is, so call removeClientMail too to clear both.
     */
    fun removeClientInfo() {
        client = null
    }

    fun removeClientMail() {
        mail = ""
    }

    companion object {

        private var instance: SessionManager? = null

        fun getInstance(): SessionManager {

            if (instance == null) {
                instance = SessionManager()
            }
            return instance!!
        }
    }
}
