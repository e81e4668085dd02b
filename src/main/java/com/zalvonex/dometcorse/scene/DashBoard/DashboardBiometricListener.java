/*
 * Passes biometric prompt results to the dashboard fragment. A success asks its presenter to
 * activate biometric login through the web service, most errors switch the feature off, and failed
 * attempts are ignored.
 */
package com.zalvonex.dometcorse.scene.DashBoard;

import androidx.biometric.BiometricPrompt;

import com.zalvonex.dometcorse.managers.BiometricAuthenticationListener;

class DashboardBiometricListener implements BiometricAuthenticationListener {

    final DashboardFragment fragment ;

    DashboardBiometricListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // error code 13 is ignored
        if (errorCode != 13) {
            // Any other error shows the failure message, cancels the prompt and clears both the
            // enabled flag and the suggestion flag.
            fragment.biometricAuthWSFailMessage();
            fragment.biometricManager.cancelAuthentication();
            fragment.mPresenter.disableSuggestBiometricAuthentification();
            fragment.mPresenter.disableBiometricAuthentification();
        }
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        fragment.mPresenter.callBiometricAuthWS(true);


    }

    @Override
    public void onAuthenticationFailed() {
    }
}
