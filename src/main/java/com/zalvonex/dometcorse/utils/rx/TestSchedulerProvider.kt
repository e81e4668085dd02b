/*
 * Test implementation of SchedulerProvider whose ui, io and computation methods each return null
 * instead of a scheduler.
 */
package com.zalvonex.dometcorse.utils.rx

import io.reactivex.Scheduler
import io.reactivex.schedulers.TestScheduler

class TestSchedulerProvider(private val testScheduler: TestScheduler) : SchedulerProvider {

    override fun ui(): Scheduler? {
        return null
    }

    override fun io(): Scheduler? {
        return null
    }

    fun computation(): Scheduler? {
        return null
    }
}
