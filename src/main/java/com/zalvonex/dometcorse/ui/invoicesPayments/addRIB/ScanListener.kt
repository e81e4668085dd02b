package com.zalvonex.dometcorse.ui.invoicesPayments.addRIB

interface ScanListener {
    /**
     * Failure still passes holder and IBAN, either of which may be empty.
     */
    fun scanFinishedWithFailure(error: ScanRIBPresenter.ScanningError, holder: String, iban: String)
    fun scanFinishedWithSuccess(holder: String, iban: String)
}
