/*
 * Sends analytics events to Firebase through one shared instance, except in demo mode. The two log
 * helpers round a loading time to one decimal and pass it, with string parameters, to logEvent,
 * which builds a Bundle and logs it under the event name. init must run before any event, since
 * the demo-mode check and the lazy Firebase lookup both read the stored context. Rounding formats
 * with the default locale and then swaps a comma for a dot. So 2.36 becomes "2.4" or "2,4", then
 * 2.4f, and a result that cannot be parsed drops the whole event.
 */
package com.zalvonex.dometcorse.monitoring.analytics

import android.content.Context
import android.os.Bundle

import com.zalvonex.dometcorse.helpers.EdfLog
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsManager {
    companion object {
        private var analyticsManager: AnalyticsManager? = null
        fun getInstance(): AnalyticsManager {
            if (analyticsManager == null) {
                analyticsManager = AnalyticsManager()
            }
            return analyticsManager!!
        }
    }

    private lateinit var context: Context

    /**
     * This is the replaceable source of the FirebaseAnalytics object. It must be swapped before
     * the first event, because the lazy value below is resolved once and then kept.
     */
    var firebaseAnalyticInstance: IFirebaseAnalyticInstance = FirebaseAnalyticInstance

    private val firebaseAnalytics: FirebaseAnalytics? by lazy {
        firebaseAnalyticInstance.getInstance(context)
    }

    fun init(context: Context) {
        this.context = context
    }

    private fun isNotDemoMode() = !SharedPreferencesHelper.getIsDemoMode(context)

    /**
     * Send analytics about the authentication
     *
     * @param loadingTime
     * @param authentResult
     * @param loginMode
     */
    fun logAuthenticationIntoTheApp(
        loadingTime: Float = 0f,
        authentResult: String,
        loginMode: String
    ) {
        //③ send the event
        String.format("%.1f", loadingTime)
            .replace(",", ".")
            .toFloatOrNull()?.let { roundedLoadingTime ->
                logEvent(
                    AnlyticsConst.AUTHENTIFICATION_INTO_APP,
                    hashMapOf(
                        AnlyticsConst.AUTHENT_RESULT to authentResult,
                        AnlyticsConst.LOGIN_MODE to loginMode
                    ),
                    hashMapOf(
                        AnlyticsConst.LOADING_TIME to roundedLoadingTime
                    )
                )
            }
    }

    /**
     * Send analytics about the dashboard screen set up
     *
     * @param loadingTime
     * @param authentResult
     */
    fun logDashboardScreenSetUp(
        loadingTime: Float = 0f,
        authentResult: String
    ) {
        //③ send the event
        String.format("%.1f", loadingTime)
            .replace(",", ".")
            .toFloatOrNull()?.let { roundedLoadingTime ->
                logEvent(
                    AnlyticsConst.TABLEAU_DE_BORD,
                    hashMapOf(
                        AnlyticsConst.AUTHENT_RESULT to authentResult
                    ),
                    hashMapOf(
                        AnlyticsConst.LOADING_TIME to roundedLoadingTime
                    )
                )
            }
    }


    @JvmOverloads
    fun logEvent(
        eventName: String?,
        stringParam: Map<String, String?>? = null,
        floatParam: Map<String, Float>? = null,
        intParam: Map<String, Int>? = null
    ) {
        // In demo mode the method returns without building or sending anything.
        if (isNotDemoMode()) {
            //① create the empty Bundle
            val bundle = Bundle()
            //② complete all params which containes String type
            if (stringParam != null) {
                for ((key, value) in stringParam) {
                    bundle.putString(key, value)
                }
            }
            //② complete all params which containes Float type
            if (floatParam != null) {
                for ((key, value) in floatParam) {
                    // Only positive floats are added, so a default loadingTime of 0f rounds to 0.0
                    // and the event goes out without a loading time.
                    if (value > 0) {
                        bundle.putFloat(key, value)
                    }

                }
            }
            //② complete all params which containes Int type
            if (intParam != null) {
                for ((key, value) in intParam) {
                    // Int values are added as given, including zero and negative values.
                    bundle.putInt(key, value)
                }
            }
            //③ send the event
            eventName?.let {
                // A null eventName skips both the log line and the send, even though the bundle
                // was already built.
                EdfLog.i("FIREBASE ANALYTICS","params : - $it $bundle")
                firebaseAnalytics?.logEvent(eventName, bundle)
            }

        }
    }


}
