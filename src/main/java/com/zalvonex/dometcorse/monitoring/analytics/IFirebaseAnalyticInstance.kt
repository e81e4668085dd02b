/*
 * Obtains a FirebaseAnalytics instance for a given Context; the result may be null.
 */
package com.zalvonex.dometcorse.monitoring.analytics

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics

interface IFirebaseAnalyticInstance {
    fun getInstance(context: Context): FirebaseAnalytics?
}
