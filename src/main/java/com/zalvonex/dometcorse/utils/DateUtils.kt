/*
 * Reports the day of month (1 to 31) of the stored date, which defaults to construction time
 * rather than the current moment.
 */
package com.zalvonex.dometcorse.utils

import java.util.Calendar
import java.util.Date

class DateUtils(var calendar: Calendar = Calendar.getInstance(), var date: Date = Date())
    :IDateUtils {

    override val currentDay: Int
        get() {
            calendar.time = date
            return calendar[Calendar.DATE]
        }
}
