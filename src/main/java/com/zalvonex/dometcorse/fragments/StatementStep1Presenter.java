/*
 * Serves step one's fragment. It reads the stored contract info through the data manager, loads
 * the meter readings for the contract reference, and ends each load by calling the view's
 * refreshSecondView, passing null on failure or when no contract is stored. Error messages go to
 * showErrorBar before that refresh. It also sends screen, click, error and funnel analytics
 * through the AnalyticsManager singleton.
 */
package com.zalvonex.dometcorse.fragments;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.base.BasePresenter;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.MeterReadingsResponse;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;

import outline.collections.maps.helpers.ParamMapHelper;

import java.util.HashMap;

public class StatementStep1Presenter<V extends StatementStep1Protocol.View> extends BasePresenter<V>
        implements StatementStep1Protocol.Presenter<V> {
    @Override
    public BillingInfoResponse getBillingStatus() {
        return getDataManager().getBillingStatusResponse();
    }

    @Override
    public ContractInfoResponse getContractInfo() {
        return getDataManager().getContractInfoFromPrefs();
    }

    /**
     * With no stored contract info there is no reference to query, so the view is refreshed with
     * null straight away.
     */
    @Override
    public void getMeterReadings() {
        ContractInfoResponse contractInfoResponse = getDataManager().getContractInfoFromPrefs();
        if (contractInfoResponse != null) {
            getDataManager().getMeterReadings(contractInfoResponse.getReference()).subscribe(meterReadingsResponse -> getMeterReadingsSucceed(meterReadingsResponse),
                    throwable -> getMeterReadingsFail(throwable)
            );
        } else {
            getMvpView().refreshSecondView(null);
        }
    }

    /**
     * A response carrying an error object still reaches the view after the error bar, so any
     * readings it holds become hints. A null response shows the generic back-end error.
     */
    private void getMeterReadingsSucceed(MeterReadingsResponse meterReadingsResponse) {

        if (meterReadingsResponse != null) {
            if (meterReadingsResponse.getError() != null) {
                getMvpView().showErrorBar(meterReadingsResponse.getError().getMessage());
            }
        } else {
            getMvpView().showErrorBar(getContext().getString(R.string.generic_back_error));
        }
        getMvpView().refreshSecondView(meterReadingsResponse);
    }

    /**
     * The view is refreshed with null even on failure, so its progress dialog is dismissed.
     */
    private void getMeterReadingsFail(Throwable throwable) {
        getMvpView().showErrorBar(throwable);
        getMvpView().refreshSecondView(null);
    }

    /**
     * Logs the "authentification" event with the screen, code and message; the message is added
     * after mapOf as a third entry.
     */
    public void sendErrorTag(String screenName, String errorCode, String errorMessage) {
        HashMap data = ParamMapHelper.mapOf("nom_ecran", screenName,
                "code_erreur", errorCode);
        data.put("message_erreur", errorMessage);
        AnalyticsManager.Companion.getInstance().logEvent("authentification", data);

    }

    public void sendClickTag(String screenName, String bouton) {
        HashMap data1 = ParamMapHelper.mapOf("nom_ecran",
                screenName,
                "bouton",
                bouton
        );
        AnalyticsManager.Companion.getInstance().logEvent("clique", data1);

    }

    public void sendScreenNameTag(String screenName) {
        HashMap data1 = ParamMapHelper.mapOf("nom_ecran",
                screenName
        );
        AnalyticsManager.Companion.getInstance().logEvent("ecran_affiche", data1);

    }

    /**
     * The funnel name is used as the event name itself, with no parameters.
     */
    public void sendFunnelEventTag(String funnelName) {
        AnalyticsManager.Companion.getInstance().logEvent(funnelName);

    }


}
