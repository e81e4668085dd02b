/*
 * Holds the RxJava schedulers for callers: Schedulers.io() for background work and the Android
 * main thread for delivering results.
 */
package com.zalvonex.dometcorse.data.network

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CustomScheduler {
    private var mBackground: Scheduler = Schedulers.io()
    private var mMainThread = AndroidSchedulers.mainThread()

    fun getmBackground(): Scheduler = mBackground

    fun getmMainThread(): Scheduler = mMainThread
}
