/*
 * Lets callers get ui and io schedulers without naming concrete ones.
 */
package com.zalvonex.dometcorse.utils.rx

import io.reactivex.Scheduler

interface SchedulerProvider {
    fun ui(): Scheduler?
    fun io(): Scheduler?
}
