/*
 * Meter reading indexes and last reading date; every field is nullable, so absent values arrive as
 * null.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

data class MeterReadingsResponse(var index1: String?,
                                 var index2: String?,
                                 var lastReadingDate: String?,
                                 var canSendMeterStatement: Boolean?
) : BaseErrorResponse()
