/*
 * Pairs the contract screen's view and presenter types; neither one adds members to the base MVP
 * contract.
 */
package com.zalvonex.dometcorse.fragments;

import com.zalvonex.dometcorse.base.MVPContract;

public interface MonContratProtocol {
    interface View extends MVPContract.MVPView {

    }

    interface Presenter<V extends View> extends MVPContract.MVPPresenter<V> {

    }
}
