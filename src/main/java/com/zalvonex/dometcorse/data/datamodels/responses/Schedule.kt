/*
 * A date string with its list of slots; both are nullable.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

class Schedule(
    var date: String?,
    var slots: List<Slot>?
)
