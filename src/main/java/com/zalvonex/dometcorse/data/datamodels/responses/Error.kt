package com.zalvonex.dometcorse.data.datamodels.responses

import com.google.gson.annotations.SerializedName

//Model for Error code coming from Server
class Error {

    /**
     * Stays null when the server omits the field.
     */
    @SerializedName("code")
    var code: String? = null

    @SerializedName("message")
    var message: String? = null

}
