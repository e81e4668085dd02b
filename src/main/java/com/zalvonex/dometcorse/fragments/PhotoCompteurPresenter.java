/*
 * Presenter for the meter-photo screen: it reads the stored contract through the data manager and
 * logs button clicks to analytics.
 */
package com.zalvonex.dometcorse.fragments;

import com.zalvonex.dometcorse.base.BasePresenter;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;

import java.util.HashMap;

public class PhotoCompteurPresenter<V extends PhotoCompteurProtocol.View> extends BasePresenter<V> implements PhotoCompteurProtocol.Presenter<V> {

    @Override
    public ContractInfoResponse getContractInfo() {
        return getDataManager().getContractInfoFromPrefs();
    }

    /**
     * Logs a "clique" event with the screen under "nom_ecran" and the button under "bouton".
     */
    public void sendClickTag(String screen, String action) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("nom_ecran", screen);
        parameters.put("bouton", action);
        AnalyticsManager.Companion.getInstance().logEvent("clique", parameters);
    }
}
