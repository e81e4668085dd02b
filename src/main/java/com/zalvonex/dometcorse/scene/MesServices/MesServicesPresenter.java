/*
 * Fetches contract info asynchronously through the data manager and hands either the response or
 * the error to the view. The cached contract info and a reload flag are read and written through
 * the same data manager. A successful fetch clears the reload flag before the view gets the
 * response, so shouldReloadServices returns false until something sets it again. The presenter
 * also reports whether the current contract is ceased and logs a screen-view analytics event.
 */
package com.zalvonex.dometcorse.scene.MesServices;

import com.zalvonex.dometcorse.base.BasePresenter;
import com.zalvonex.dometcorse.data.datamodels.responses.Contract;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.OptionalService;
import com.zalvonex.dometcorse.data.datamodels.responses.Status;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;

import shared.outline.helpers.util.ParamMapHelper;

import java.util.HashMap;
import java.util.List;

public class MesServicesPresenter<V extends MesServicesMVPProtocol.View> extends BasePresenter<V> implements MesServicesMVPProtocol.Presenter<V> {

    @Override
    public void getContractInfo()
    {
        getDataManager().getContractInfo(true)
                .subscribe(this::getContractInfoSuccess, this::getContractInfoError);
    }
    private void getContractInfoSuccess(ContractInfoResponse contractInfoResponse)
    {
        saveShouldReloadServices(false);
        getMvpView().showServicesFromContractInfo(contractInfoResponse);
    }
    private void getContractInfoError(Throwable throwable)
    {
        getMvpView().manageError(throwable);
    }

    public void saveContractInfo(ContractInfoResponse contractInfoResponse)
    {
        getDataManager().saveContractInfo(contractInfoResponse);
    }

    @Override
    public ContractInfoResponse getContractInfoFromPrefs()
    {
        return getDataManager().getContractInfoFromPrefs();
    }

    @Override
    public List<OptionalService> getServices() {
        // Returns null when no contract info is stored. Otherwise it reads the stored response a
        // second time and returns the list from its getServicesWithoutCustomDateRegulation.
        return getDataManager().getContractInfoFromPrefs() != null ?
                getDataManager().getContractInfoFromPrefs().getServicesWithoutCustomDateRegulation() : null;
    }

    public void saveShouldReloadServices(boolean shouldreload){
        getDataManager().saveShouldReloadServices(shouldreload);
    }

    public boolean shouldReloadServices(){
        return getDataManager().shouldReloadServices();
    }

    public boolean isCurrentContractCeased(){
        Contract currentContract = getDataManager().getCurrentContract();
        // A missing current contract counts as not ceased. Otherwise the contract's status code is
        // compared with Status.CESSE.
        return currentContract != null && currentContract.getStatus().getStatusCode() == Status.CESSE;
    }


    public void sendScreenNameTag(String screenname) {

        // Builds a one-entry parameter map that keys the given screen name under "nom_ecran".
        HashMap params = ParamMapHelper.hashMapOf("nom_ecran", screenname);
        AnalyticsManager.Companion.getInstance().logEvent("ecran_affiche", params);
    }
}
