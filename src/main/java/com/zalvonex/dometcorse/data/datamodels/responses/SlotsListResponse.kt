/*
 * Schedules returned by ws/appointment/slots, with error fields inherited and marked Serializable.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

import java.io.Serializable

class SlotsListResponse(
    var schedules: List<Schedule>
) : BaseErrorResponse(), Serializable
