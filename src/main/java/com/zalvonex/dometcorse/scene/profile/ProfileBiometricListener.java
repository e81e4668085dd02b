/*
 * Turns biometric prompt outcomes into profile actions: a recognised fingerprint sends the enable
 * request, and errors return the fingerprint switch to off.
 */
package com.zalvonex.dometcorse.scene.profile;

import android.app.Activity;

import androidx.biometric.BiometricPrompt;

import com.zalvonex.dometcorse.managers.BiometricAuthenticationListener;

class ProfileBiometricListener implements BiometricAuthenticationListener {

    final ProfileFragment fragment;
    final Activity activity;

    ProfileBiometricListener(ProfileFragment profileFragment, Activity activity) {
        fragment = profileFragment;
        this.activity = activity;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        fragment.mPresenter.callBiometricAuthWS(true);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {

        // Code 13 only unchecks the switch, clearing manualCheck first so the change listener
        // ignores it; every other code cancels the prompt and flips the switch back through
        // biometricAuthWSFailMessage.
        if (errorCode == 13) {
            activity.runOnUiThread(() -> {
                fragment.manualCheck = false;
                fragment.fingerprintSwitch.setChecked(false);
            });

        } else {
            fragment.biometricManager.cancelAuthentication();
            fragment.biometricAuthWSFailMessage();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // ignore error user just doesn't recognise his fingerprint and can try again
    }
}
