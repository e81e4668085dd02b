/*
 * Login result carrying a token, a client reference and nested client details.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

data class LoginResponse(var token: String,
                         var referenceClient: String,
                         var client: ClientInfoResponse) : BaseErrorResponse()
