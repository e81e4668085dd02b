/*
 * Supplies the Android main thread for ui and RxJava's I/O pool for io; computation is not in
 * SchedulerProvider, so callers need this concrete type.
 */
package com.zalvonex.dometcorse.utils.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppSchedulerProvider : SchedulerProvider {

    override fun ui(): Scheduler {
        return AndroidSchedulers.mainThread()
    }

    override fun io(): Scheduler {
        return Schedulers.io()
    }

     fun computation(): Scheduler {
        return Schedulers.computation()
    }
}
