/*
 * An OkHttp interceptor that sets three headers on every outgoing request (a JSON content type,
 * the device IP address from NetworkHelper and the stored auth token) and leaves the rest of the
 * request as it was.
 */
package com.zalvonex.dometcorse.data.network

import android.content.Context
import com.zalvonex.dometcorse.data.AppDataManager
import com.zalvonex.dometcorse.helpers.NetworkHelper
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class RefreshTokenInterceptor(val mContext: Context, val appDataManager: AppDataManager) :
    Interceptor {

    private val HEADER_CONTENT_TYPE_VALUE: String =
        "application/json; charset=utf-8"
    private val HEADER_CONTENT_TYPE: String = "Content-Type"
    private val HEADER_PORT_FORWARD: String = "X-Forwarded-For"
    private val HEADER_AUTH_TOKEN: String = "X-AUTH-TOKEN"

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val builder: Request.Builder = originalRequest.newBuilder()
        builder.header(HEADER_CONTENT_TYPE, HEADER_CONTENT_TYPE_VALUE)
        builder.header(HEADER_PORT_FORWARD, NetworkHelper.getIPAddress(mContext))
        // builder.header replaces any existing value; when no token is stored, the header is still
        // sent, with an empty value.
        builder.header(HEADER_AUTH_TOKEN, appDataManager.getToken() ?: "")
        return chain.proceed(builder.build())
    }
}
