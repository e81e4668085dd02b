/*
 * Runs on the UI thread and passes the stored index to the presenter.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.ribs

class SucceedAuthenticationRunnable(private val callback: ReauthSuccessCallback) : Runnable {
    override fun run() {
        callback.presenter.onSucceedAuthentication(callback.ribIndex)
    }
}
