/*
 * Carries client, name, region, slot, phone and reason strings as one mutable object; extending
 * BaseErrorResponse makes it inherit whatever that class declares.
 */
package com.zalvonex.dometcorse.data.datamodels.requests

import com.zalvonex.dometcorse.data.datamodels.responses.BaseErrorResponse

class AppointmentRequest(
    var clientRef: String,
    var firsName: String,
    var lastName: String,
    var region: String,
    var slotId: String,
    var phoneLandLine: String,
    var phoneMobile: String,
    var reason: String
) : BaseErrorResponse()
