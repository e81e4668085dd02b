/*
 * Declares the view and presenter contracts that pair ScanRIBFragment with ScanRIBPresenter.
 */
package com.zalvonex.dometcorse.ui.invoicesPayments.addRIB

import com.zalvonex.dometcorse.base.MVPContract

interface ScanRIBProtocol {
    interface View: MVPContract.MVPView
    interface Presenter<V: View> : MVPContract.MVPPresenter<V>
}
