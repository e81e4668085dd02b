/*
 * Adds a JSON content type, the device IP as X-Forwarded-For and the stored token to every request
 * that passes through it, then handles a 403 by refreshing the token and retrying once. The
 * refresh goes through a separate Retrofit client built in init. That client's chain contains
 * RefreshTokenInterceptor but not this class, so the refresh call does not pass back through this
 * 403 handling. The token lives in AppDataManager and is read and replaced under
 * synchronized(this), so concurrent 403s are handled one at a time. When a refresh is not allowed
 * or fails, an event is broadcast through EventManager and the original 403 is returned.
 */
package com.zalvonex.dometcorse.data.network

import android.content.Context

import com.zalvonex.dometcorse.data.AppDataManager
import com.zalvonex.dometcorse.data.Event
import com.zalvonex.dometcorse.data.datamodels.requests.RefreshTokenRequest
import com.zalvonex.dometcorse.helpers.Constants
import com.zalvonex.dometcorse.helpers.NetworkHelper
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper
import com.zalvonex.dometcorse.monitoring.analytics.CrashesLogger
import com.google.gson.GsonBuilder

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import java.util.Locale
import java.util.concurrent.TimeUnit

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class AuthenticationInterceptor(mContext: Context, appDataManager: AppDataManager):
     Interceptor{

    /**
     * Used to look up the device IP and the saved login preferences, and handed to EventManager.
     */
    var context: Context
    /**
     * A private client that intercept uses only for the blocking refreshToken call.
     */
    var mAPIManager: APIManager
    var mEventManager: EventManager
    private var mAppDataManager: AppDataManager

    companion object {
        /**
         * A 30-second limit, applied separately to the connect, write and read timeouts.
         */
        private const val TIMEOUT = 30L
        private const val HEADER_CONTENT_TYPE = "Content-Type"
        private const val HEADER_CONTENT_TYPE_VALUE = "application/json; charset=utf-8"
        private const val HEADER_PORT_FORWARD = "X-Forwarded-For"
        private const val HEADER_AUTH_TOKEN = "X-AUTH-TOKEN"
    }

    init {
        context = mContext
        mAppDataManager = appDataManager

        val logging = HttpLoggingInterceptor()

        // set your desired log level
        logging.level = HttpLoggingInterceptor.Level.HEADERS
        // The token value is masked in the HEADERS-level log lines while the other headers still
        // print.
        logging.redactHeader(HEADER_AUTH_TOKEN)

        // The logging interceptor is added before this one, so it sees requests before
        // RefreshTokenInterceptor changes them and sees responses after.
        val refreshTokenInterceptor = RefreshTokenInterceptor(mContext, appDataManager)

        val httpClient = OkHttpClient.Builder()
            .addInterceptor(logging)
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(refreshTokenInterceptor)

        // Lenient parsing lets Gson accept slightly malformed JSON instead of failing the call.
        val gson = GsonBuilder().setLenient().create()

        // Relative paths such as ws/auth/refresh resolve beneath this base URL, and Retrofit
        // rejects a base URL whose path lacks a trailing slash.
        val retrofit = Retrofit.Builder()
            .baseUrl(Constants.backendUrl("https://backend.example/seiback/v46/"))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(httpClient.build())
            .build()

        mAPIManager = retrofit.create<APIManager>(APIManager::class.java)
        mEventManager = EventManager(context)
    }

     override fun intercept(chain: Interceptor.Chain): Response {
         val original = chain.request()
         // header() replaces any value already set; when no token is stored, an empty X-AUTH-TOKEN
         // is sent.
         val request: Request = original.newBuilder()
                 .header(HEADER_CONTENT_TYPE, HEADER_CONTENT_TYPE_VALUE)
                 .header(HEADER_PORT_FORWARD, NetworkHelper.getIPAddress(context))
                 .header(HEADER_AUTH_TOKEN, mAppDataManager.getToken() ?: "")
                 .build()

         var response: Response = chain.proceed(request)

         synchronized(this) {
                 if (CodeHandler.isRefreshNeeded(response)) {
                     // A refresh is attempted only if the login was saved or biometric
                     // authentication was accepted; otherwise a popup event is sent and the 403 is
                     // passed on.
                     if (SharedPreferencesHelper.getShouldSaveLogin(context) || mAppDataManager
                                     .biometricAuthenticationAccepted()) {
                         // If the token sent still matches the stored one, no refresh has happened
                         // yet, so this thread refreshes. If they differ, another thread already
                         // refreshed while this one waited for the lock, so it just retries with
                         // the newer token.
                         return if (request.header(HEADER_AUTH_TOKEN) != null && request.header(HEADER_AUTH_TOKEN)
                                         .equals(mAppDataManager.getToken(), false)) {
                             // Example: a territory id "ABC" is sent as "abc", lowercased using
                             // the device's default locale.
                             val call = mAPIManager.refreshToken(RefreshTokenRequest(mAppDataManager.getToken(), SharedPreferencesHelper.
			    getTerritoireId(context).lowercase(Locale.getDefault())))
                             // This blocks while holding the lock. body() is null for a non-2xx
                             // reply, which leads to the logout branch, and an IOException from
                             // execute() propagates out of intercept.
                             val responseRefreshToken = call.execute().body()
                             if (responseRefreshToken != null && responseRefreshToken.error == null) {
                                 // The new token is stored before the retry is built, so threads
                                 // waiting on the lock see it and take the no-refresh branch.
                                 mAppDataManager.storeToken(responseRefreshToken.token)
                                 val newRequest = request.newBuilder()
                                         .removeHeader(HEADER_AUTH_TOKEN)
                                         .header(HEADER_AUTH_TOKEN, mAppDataManager.getToken() ?: "")
                                         .build()
                                 // The 403 response is closed to release its connection before the
                                 // chain proceeds a second time.
                                 response.close()
                                 response = chain.proceed(newRequest)
                             } else {
                                 // The refresh failed: a LOGOUT broadcast is sent and the caller
                                 // still receives the original 403.
                                 mEventManager.sendEvent(Event.LOGOUT)
                             }
                             response
                         } else {
                             val newRequest = request.newBuilder()
                                     .removeHeader(HEADER_AUTH_TOKEN)
                                     .header(HEADER_AUTH_TOKEN, mAppDataManager.getToken() ?: "")
                                     .build()
                             response.close()
                             chain.proceed(newRequest)
                         }
                     } else {
                         mEventManager.sendEvent(Event.DISPLAY_LOGOUT_POPUP)
                     }
                 } else {
                     // peekBody copies at most 2048 bytes without consuming the body, so
                     // downstream readers still get the full response; only non-403 responses are
                     // checked.
                     val body = response.peekBody(2048).string()
                     if (body.contains("The requested URL was rejected. Please consult with your administrator.")) {
                         // report only the digits of the rejection page (its support id)
                         CrashesLogger.sendFHMCrashlyticsEvent(body.filter { it.isDigit() })
                     }
                 }
         }
         return response
     }
}
