/*
 * Response type with no fields of its own, left open for subclassing.
 */
package com.zalvonex.dometcorse.data.datamodels.responses

open class MonthlyValidateResponse : BaseErrorResponse()
