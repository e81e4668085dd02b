/*
 * Holds nullable token and codeCentre, and Gson's @SerializedName on each backing field fixes its
 * JSON key.
 */
package com.zalvonex.dometcorse.data.datamodels.requests

import com.google.gson.annotations.SerializedName

class RefreshTokenRequest(@field:SerializedName("token") var token: String?,
                          @field:SerializedName("codeCentre") var codeCentre: String?)
