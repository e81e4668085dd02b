/*
 * Contract between the invoice report view and its presenter. The view adds nothing to MVPView,
 * while the presenter supplies contract info and invoice lists for the current and previous year.
 */
package com.zalvonex.dometcorse.fragments;

import com.zalvonex.dometcorse.base.MVPContract;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.Facture;

import java.util.List;

public interface InvoicesReportProtocol {

    interface View extends MVPContract.MVPView {
    }

    interface Presenter<V extends View> extends MVPContract.MVPPresenter<V> {

        ContractInfoResponse getCurrentContractInfo();

        List<Facture> getInvoicesForFirstHistogram();

        List<Facture> getInvoicesForSecondHistogram();
    }
}
