/*
 * Error handler for the reauthentication prompt that ignores every error and returns null.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.ribs

import com.zalvonex.dometcorse.data.ReauthSecurity.ERRORS

object IgnoreReauthErrorCallback : Function1<ERRORS, Nothing?> {
    override fun invoke(error: ERRORS): Nothing? {
        return null
    }
}
