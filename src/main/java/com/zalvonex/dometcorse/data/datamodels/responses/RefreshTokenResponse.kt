/*
 * Holds the new token from ws/auth/refresh; AuthenticationInterceptor stores it only when error is
 * null.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

class RefreshTokenResponse(var token: String) : BaseErrorResponse()
