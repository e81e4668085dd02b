/*
 * Defines the MVP contract for the invoice-history screen: the view adds nothing to the base view,
 * and the presenter must return the stored billing status.
 */
package com.zalvonex.dometcorse.fragments;

import com.zalvonex.dometcorse.base.MVPContract;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse;

public interface DernieresFacturesProtocol {
    interface View extends MVPContract.MVPView {
    }

    interface Presenter<V extends View> extends MVPContract.MVPPresenter<V> {
        BillingInfoResponse getBillingStatusResponse();
    }
}
