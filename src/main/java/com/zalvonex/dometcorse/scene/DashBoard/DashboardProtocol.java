/*
 * Defines the contract between the dashboard presenter and its view. The view methods are
 * callbacks the presenter calls as each request or web service answers, and the presenter side
 * adds read access to the saved billing status.
 */
package com.zalvonex.dometcorse.scene.DashBoard;

import com.zalvonex.dometcorse.base.MVPContract;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoItem;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse;

public interface DashboardProtocol {

    interface View extends MVPContract.MVPView {
        void displayPayingButtonViewError();

        void refreshBillingStatus();

        void displayPromotionalBlocData();

        void displayPromotionalBlocError();

        void biometricAuthWSSuccessMessage();

        void biometricAuthWSFailMessage();

        void showProgressDialog();

        void hideProgressDialog();

        void displayContractInfoResponse();
        void displayContractInfoError();

        void displayDashboardConsumptionData();
        void displayDashboardConsumptionError();

        void displayLastBillViewError();
    }
    /**
     * Parameterised by the view type so the presenter can reach dashboard-specific view methods.
     */
    interface Presenter<V extends DashboardProtocol.View> extends MVPContract.MVPPresenter<V> {
        BillingInfoItem getBillingStatusItem();
        BillingInfoResponse getBillingStatusResponse();
    }
}
