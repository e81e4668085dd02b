/*
 * Reauthentication error callback that accepts any ERRORS value and does nothing.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.addRIB

import com.zalvonex.dometcorse.data.ReauthSecurity.ERRORS

internal object IgnoredReauthErrorHandler : (ERRORS) -> Unit {
    override fun invoke(error: ERRORS) {

    }

}
