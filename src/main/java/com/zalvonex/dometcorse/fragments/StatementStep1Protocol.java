/*
 * Defines the contract between step one's fragment and presenter. The view receives readings
 * through refreshSecondView and shows errors either as a message or as a throwable. The presenter
 * exposes the stored billing and contract info and starts the readings load.
 */
package com.zalvonex.dometcorse.fragments;

import com.zalvonex.dometcorse.base.MVPContract;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.MeterReadingsResponse;

public interface StatementStep1Protocol {
    interface View extends MVPContract.MVPView {
        /**
         * meterReadings is null when no readings could be loaded.
         */
        void refreshSecondView(MeterReadingsResponse meterReadings);

        void showErrorBar(String title);

        void showErrorBar(Throwable throwable);
    }

    interface Presenter<V extends View> extends MVPContract.MVPPresenter<V> {
        BillingInfoResponse getBillingStatus();

        ContractInfoResponse getContractInfo();

        void getMeterReadings();

    }
}
