/*
 * Receives a biometric prompt's outcome: a success with its result, a rejected attempt, or an
 * error with its code and message.
 */
package com.zalvonex.dometcorse.managers

import androidx.biometric.BiometricPrompt

interface BiometricAuthenticationListener {
    fun onAuthenticationSucceeded(authenticationResult: BiometricPrompt.AuthenticationResult)
    fun onAuthenticationFailed()
    fun onAuthenticationError(errorCode: Int, errorMessage: CharSequence)
}
