/*
 * Couples the services screen and its presenter: the view gets either an error or a contract-info
 * response to show, and the presenter requests contract info, reads it back from preferences and
 * supplies the service list.
 */
package com.zalvonex.dometcorse.scene.MesServices;

import com.zalvonex.dometcorse.base.MVPContract;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.OptionalService;

import java.util.List;

public interface MesServicesMVPProtocol {
    interface View extends MVPContract.MVPView {
        void manageError(Throwable error);
        void showServicesFromContractInfo(ContractInfoResponse response);
    }

    interface Presenter<V extends View> extends MVPContract.MVPPresenter<V> {
        void getContractInfo();
        ContractInfoResponse getContractInfoFromPrefs();
        List<OptionalService> getServices();
    }
}
