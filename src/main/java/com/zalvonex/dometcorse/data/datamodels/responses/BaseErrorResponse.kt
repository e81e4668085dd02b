/*
 * Base for responses; Gson fills error from the JSON "error" key.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

import com.google.gson.annotations.SerializedName

open class BaseErrorResponse {

    @SerializedName("error")
    var error: Error? = null

}
