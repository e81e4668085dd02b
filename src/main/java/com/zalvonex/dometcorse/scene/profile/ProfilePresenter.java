/*
 * Connects the profile view to the data manager: it runs the biometric enable and disable request,
 * loads and refreshes client info, reads and writes the local biometric and suggestion settings,
 * and wraps user actions in a re-authentication step. Results return through the
 * ProfileProtocol.View methods; biometric failures show an error bar and most of them call
 * biometricAuthWSFailMessage so the fragment can reset its switch.
 */
package com.zalvonex.dometcorse.scene.profile;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.base.BasePresenter;
import com.zalvonex.dometcorse.data.datamodels.responses.BiometricAuthResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.ClientInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;

import generated.outline.shared.helpers.ParamMapHelper;

import java.util.HashMap;

public class ProfilePresenter<V extends ProfileProtocol.View> extends BasePresenter<V> implements ProfileProtocol.Presenter<V> {

    /**
     * Static, so shared by every instance: holds the action of the latest callBiometricAuthWS call
     * so biometricAuthError, which gets only the throwable, can choose the activation or
     * deactivation message.
     */
    private static boolean mEnable;
    ProfilePresenter() {
    }

    private int getFailMessage(boolean enable) {
        return enable ? R.string.fingerprint_error_activation : R.string.fingerprint_error_desactivation;
    }

    public void disableBiometricAuthentification() {
        getDataManager().disableBiometricAuthentification();
    }

    public void enableBiometricAuthentification() {
        getDataManager().enableBiometricAuthentification();
    }

    /**
     * Reached when the request itself fails: hides progress, resets the switch and shows the
     * message for the last requested action.
     */
    private void biometricAuthError(Throwable throwable) {
        getMvpView().hideProgressDialog();
        getMvpView().biometricAuthWSFailMessage();
        getMvpView().showErrorBar(getFailMessage(mEnable));
    }

    public void disableSuggestBiometricAuthentification() {
        getDataManager().disableSuggestBiometricAuthentification();
    }

    public void enableSuggestBiometricAuthentification() {
        getDataManager().enableSuggestBiometricAuthentification();
    }

    /**
     * Shows progress before subscribing; the response goes to biometricAuthSuccess with the same
     * flag, and a thrown error to biometricAuthError.
     */
    @SuppressLint("CheckResult")
    public void callBiometricAuthWS(boolean enable) {

        mEnable = enable;
        getMvpView().displayProgressDialog();

        getDataManager().biometricAuthentication(enable).subscribe(biometricAuthResponse -> {
            biometricAuthSuccess(biometricAuthResponse, enable);
        }, this::biometricAuthError);
    }

    /**
     * Three cases. A token with no error stores the token, and for an enable also turns biometric
     * login on and stops the suggestion. An error response resets the switch with the activation
     * failure when enabling, or shows the service message, or the generic failure if empty, when
     * disabling, leaving the switch off. Anything else, null included, shows the failure and
     * resets the switch.
     */
    private void biometricAuthSuccess(BiometricAuthResponse biometricAuthResponse, boolean enable) {
        String message;
        getMvpView().hideProgressDialog();

        // Disabling is applied locally before the response is checked; enabling is applied only
        // once the response succeeds.
        if (!enable) {
            disableBiometricAuthentification();
        }

        if (biometricAuthResponse != null && biometricAuthResponse.getToken() != null && biometricAuthResponse.getError() == null) {
            if (enable) {
                enableBiometricAuthentification();
                disableSuggestBiometricAuthentification();
            }
            getDataManager().storeToken(biometricAuthResponse.getToken());
            getMvpView().biometricAuthWSSuccessMessage();

        } else if (biometricAuthResponse != null && biometricAuthResponse.getError() != null) {
            if (enable) {
                getMvpView().showErrorBar(getFailMessage(true));
                getMvpView().biometricAuthWSFailMessage();
            } else {
                message = biometricAuthResponse.getError().getMessage();
                if (TextUtils.isEmpty(message)) {
                    getMvpView().showErrorBar(getFailMessage(false));
                } else {
                    getMvpView().showErrorBar(message);
                }

            }

        } else {
            getMvpView().showErrorBar(getFailMessage(enable));
            getMvpView().biometricAuthWSFailMessage();
        }
    }

    /**
     * Runs the data manager's security check with this view and 1800.0, then dispatches the action
     * on success.
     */
    public void callReauthPopin(int fingerprintAction) {
        getDataManager().launchSecurityContext((BaseFragment) getMvpView(), 1800.0,
                (aVoid -> {
                    // 0: submit the form, 1: offer biometric activation
                    switch (fingerprintAction) {
                        case 0:
                            getMvpView().editForm();
                            break;
                        case 1:
                            getMvpView().suggestBiometricAuthentication();
                            break;
                        default:
                            break;
                    }
                    return null;
                }),
                errors -> {
                    // Only a biometric action has a switch to reset; a failed form check does
                    // nothing.
                    if (fingerprintAction == 1) {
                        getMvpView().biometricAuthWSFailMessage();
                    }
                    return null;
                });
    }

    public boolean biometricAuthenticationAccepted() {
        return getDataManager().biometricAuthenticationAccepted();
    }

    public boolean shouldSuggestBiometricAuthentification() {
        return getDataManager().shouldSuggestBiometricAuthentification();
    }

    /**
     * Logs an ecran_affiche analytics event with the screen name under nom_ecran.
     */
    public void sendScreenNameTag(String screenName) {
        HashMap params = ParamMapHelper.createParamMap("nom_ecran", screenName);
        AnalyticsManager.Companion.getInstance().logEvent("ecran_affiche", params);
    }

    @Override
    @SuppressLint("CheckResult")
    public void getClientInfo() {
        getDataManager().getClientInfo(true).subscribe(this::getClientInfoSuccess, this::getClientInfoError);
    }

    @SuppressLint("CheckResult")
    public void updateClientInfo() {
        getDataManager().getClientInfo(true).subscribe(this::updateClientInfoSuccess, this::updateClientInfoError);
    }

    /**
     * Answers updateView's reload: hides progress, stores the response in the session and shows
     * it.
     */
    private void getClientInfoSuccess(ClientInfoResponse clientInfoResponse){
        getMvpView().hideProgressDialog();
        getDataManager().setClientInfoInSession(clientInfoResponse);
        getMvpView().showClientInfo(clientInfoResponse);
    }

    private void getClientInfoError(Throwable throwable){
        // Without a context no message can be built, so this returns before hiding the progress
        // dialog.
        if (getContext() == null) return;
        getMvpView().hideProgressDialog();
        getMvpView().showErrorBar(throwable, getContext().getString(R.string.generic_back_error));
    }

    /**
     * Follows the abonnement post; no progress dialog is hidden here because the post listener
     * already hid it.
     */
    private void updateClientInfoSuccess(ClientInfoResponse clientInfoResponse){
        getDataManager().setClientInfoInSession(clientInfoResponse);
        getMvpView().showSuccesClientInfo(clientInfoResponse);
    }

    private void updateClientInfoError(Throwable throwable){
        if (getContext() == null) return;
        getMvpView().showErrorBar(throwable, getContext().getString(R.string.generic_back_error));
    }

    public boolean shouldReloadClientInfo() {
        return getDataManager().shouldReloadGetClientInfo();
    }

    @Override
    public ClientInfoResponse getCurrentClientInfo(){
        return getDataManager().getClientInfoFromSession();
    }

    @Override
    public ContractInfoResponse getCurrentContractInfo(){
        return getDataManager().getContractInfoFromPrefs();
    }
 }
