/*
 * Gives step two's fragment the stored contract info from the data manager, and forwards funnel
 * events to analytics with no parameters.
 */
package com.zalvonex.dometcorse.fragments;

import com.zalvonex.dometcorse.base.BasePresenter;
import com.zalvonex.dometcorse.base.MVPContract;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;

public class StatementStep2Presenter extends BasePresenter implements MVPContract.MVPPresenter {
    public ContractInfoResponse getContractInfo() {
        return getDataManager().getContractInfoFromPrefs();
    }
    public void sendFunnelEventTag(String eventName) {
        AnalyticsManager.Companion.getInstance().logEvent(eventName);

    }
}
