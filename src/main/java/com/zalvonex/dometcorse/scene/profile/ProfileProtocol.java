/*
 * Declares the contract between the profile screen and its presenter: View holds the callbacks the
 * presenter uses for data, progress, errors and biometric outcomes, and Presenter loads and reads
 * client and contract info.
 */
package com.zalvonex.dometcorse.scene.profile;

import com.zalvonex.dometcorse.base.MVPContract;
import com.zalvonex.dometcorse.data.datamodels.responses.ClientInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;

public interface ProfileProtocol {

    interface Presenter<V extends View> extends MVPContract.MVPPresenter<V>{
        void getClientInfo();
        ClientInfoResponse getCurrentClientInfo();
        ContractInfoResponse getCurrentContractInfo();
    }

    interface View extends MVPContract.MVPView{
        void showSuccesClientInfo(ClientInfoResponse clientInfoResponse);
        void showClientInfo(ClientInfoResponse clientInfoResponse);
        void editForm();
        void showErrorBar(String message);
        void showErrorBar(Throwable throwable, String message);
        /**
         * Takes a string resource id; the fragment ignores 0.
         */
        void showErrorBar(int string);
        void hideProgressDialog();
        void suggestBiometricAuthentication();
        void biometricAuthWSFailMessage();
        void biometricAuthWSSuccessMessage();
        void displayProgressDialog();
    }
}
