/*
 * Carries the token returned by biometric authentication; it stays null if absent.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

import com.google.gson.annotations.SerializedName

class BiometricAuthResponse : BaseErrorResponse() {

    @SerializedName("token")
    var token: String? = null
}
