/*
 * Empty view and presenter contracts that bind the services details fragment and presenter through
 * the MVP base.
 */
package com.zalvonex.dometcorse.scene.MesServices;

import com.zalvonex.dometcorse.base.MVPContract;

public interface MyServicesDetailsProtocol {

    interface View extends MVPContract.MVPView {

    }

    interface Presenter<V extends MyServicesDetailsProtocol.View>
            extends MVPContract.MVPPresenter<V> {

    }
}
