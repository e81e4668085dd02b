/*
 * Broadcasts an Event as an Intent with action ErrorInterceptorEvent and extra EventExtra; only
 * receivers registered for that action react to it.
 */
package com.zalvonex.dometcorse.data.network

import android.content.Context
import android.content.Intent

import com.zalvonex.dometcorse.data.Event

class EventManager(context: Context) {
    var mContext: Context

    fun sendEvent(event: Event) {
        val intent = Intent("ErrorInterceptorEvent")
        intent.putExtra("EventExtra", event)
        mContext.sendBroadcast(intent)
    }

    init {
        mContext = context
    }
}
