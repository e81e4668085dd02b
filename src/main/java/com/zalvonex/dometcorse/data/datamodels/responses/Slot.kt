/*
 * One bookable slot, with a nullable id and start time string.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

class Slot(
    var id: String?,
    var startTime: String?
)
