/*
 * Decides from a response's status whether to refresh the token: only an unsuccessful response
 * with code 403 qualifies.
 */
package com.zalvonex.dometcorse.data.network

import okhttp3.Response

class CodeHandler {

    companion object {
        private var HTTP_FORBIDDEN_ERROR = 403

        fun isRefreshNeeded(response: Response) :Boolean {
            if (!response.isSuccessful && response.code == HTTP_FORBIDDEN_ERROR) {
                return true
            }
            return false
        }
    }
}
