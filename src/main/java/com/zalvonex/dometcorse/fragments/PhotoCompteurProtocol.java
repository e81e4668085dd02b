/*
 * Declares the meter-photo screen's MVP types; the presenter must expose the stored contract info
 * that the fragment uses for its header, buttons and email.
 */
package com.zalvonex.dometcorse.fragments;

import com.zalvonex.dometcorse.base.MVPContract;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;

public interface PhotoCompteurProtocol {
    interface View extends MVPContract.MVPView {

    }

    interface Presenter<V extends View> extends MVPContract.MVPPresenter<V> {
        ContractInfoResponse getContractInfo();
    }
}
