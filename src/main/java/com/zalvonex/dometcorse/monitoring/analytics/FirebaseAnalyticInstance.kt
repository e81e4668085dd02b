/*
 * Singleton source of the FirebaseAnalytics instance for a context, passing each call straight to
 * FirebaseAnalytics.getInstance.
 */
package com.zalvonex.dometcorse.monitoring.analytics

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Default source of AnalyticsManager: the app's FirebaseAnalytics.
 */
object FirebaseAnalyticInstance : IFirebaseAnalyticInstance {
    override fun getInstance(context: Context): FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
}
