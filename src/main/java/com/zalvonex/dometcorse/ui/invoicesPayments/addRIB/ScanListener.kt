package com.zalvonex.dometcorse.ui.invoicesPayments.addRIB

interface ScanListener {
    /**
     * Failure still passes holder and IBAN, and any argument may be null.
     */
    fun scanFinishedWithFailure(error: ScanRIBPresenter.ScanningError?, holder: String?, iban: String?)
    fun scanFinishedWithSuccess(holder: String?, iban: String?)
}
