/*
 * Wraps an AndroidX BiometricPrompt bound to a fragment and passes its outcomes to a
 * BiometricAuthenticationListener. Each start call builds a fresh prompt, keeps it in
 * biometricPrompt and shows it. cancelAuthentication dismisses the prompt and, through
 * manualCancellation, keeps the error that follows from reaching the listener. Each failed attempt
 * also logs a screen-display analytics event.
 */
package com.zalvonex.dometcorse.managers

import android.content.Context

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment

import com.zalvonex.dometcorse.R
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager
import com.zalvonex.dometcorse.monitoring.analytics.AnlyticsConst

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BiometricManager(fragment: Fragment, listener : BiometricAuthenticationListener) {

    companion object {
        // 0 means biometric authentication is available
        fun canAuthenticate(context: Context) =
            androidx.biometric.BiometricManager.from(context).canAuthenticate() == 0
    }

    /**
     * BiometricPrompt runs its callbacks on this executor, so the listener methods are called on
     * this background thread, not the main thread.
     */
    var executor: ExecutorService = Executors.newSingleThreadExecutor()

    var mFragment: Fragment = fragment
    var mListener: BiometricAuthenticationListener = listener
    /**
     * While true, onAuthenticationError reports nothing to the listener. cancelAuthentication sets
     * it and each new prompt clears it.
     */
    var manualCancellation: Boolean = false


    private fun sendScreenTag(screenName: String) {

        AnalyticsManager.getInstance().logEvent(
            AnlyticsConst.ECRAN_AFFICHE, hashMapOf<String, String>().apply {
                put(AnlyticsConst.NOM_ECRAN, screenName)
            }
        )
    }

    fun cancelAuthentication() {
        if (biometricPrompt != null) {
            manualCancellation = true
            // Cancelling makes the prompt report an error callback, and the flag set above keeps
            // that error from being passed on.
            biometricPrompt.cancelAuthentication()
        }
    }

    fun startBiometricAuthentification() {
        startBiometricAuthentification("Activer la connexion par empreinte")
    }

    fun startBiometricAuthentification(popInTitle: String) {

        // The flag is cleared before each new prompt so that an earlier manual cancel cannot hide
        // this prompt's errors.
        manualCancellation = false
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
        this.biometricPrompt = BiometricPrompt(
            mFragment, executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence
                ) {
                    // Errors are passed on only while no manual cancel is pending, so the error
                    // caused by cancelAuthentication is dropped here.
                    if (!manualCancellation) {
                        manualCancellation = false
                        super.onAuthenticationError(errorCode, errString)
                        mListener.onAuthenticationError(errorCode, errString)
                    }

                }

                override fun onAuthenticationSucceeded(
                    result: BiometricPrompt.AuthenticationResult
                ) {
                    super.onAuthenticationSucceeded(result)
                    mListener.onAuthenticationSucceeded(result)
                }

                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    mListener.onAuthenticationFailed()

                    // After the listener is told, each rejected attempt logs the failure pop-in as
                    // a displayed screen through sendScreenTag.
                    val screenName =
                        mFragment.getString(R.string.ecran_affichee_nom_ecran_popin_failure_finger_print)
                    sendScreenTag(screenName)
                }
            })

        promptInfo.setTitle(popInTitle)
        promptInfo.setSubtitle("")
        promptInfo.setDescription("")
        promptInfo.setNegativeButtonText("Annuler")
        // The prompt is shown only after its title, empty subtitle and description, and negative
        // button text are set. build() needs that button text because device credentials are not
        // allowed here.
        promptInfo.let { biometricPrompt.authenticate(it.build()) }
    }

    lateinit var biometricPrompt: BiometricPrompt
}
